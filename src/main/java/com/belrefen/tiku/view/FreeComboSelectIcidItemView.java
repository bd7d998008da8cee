/*
 * Check row for a Knowledge item that shows its name and count, with an image whose selected state
 * mirrors the item's checked flag.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Knowledge;
import com.belrefen.util.ui.view.AbsLinearLayout;

/**
 * Selectable row. A tap anywhere on the row toggles the checked flag of the bound Knowledge.
 */
public class FreeComboSelectIcidItemView extends AbsLinearLayout implements View.OnClickListener {

	private TextView titleText;
	private TextView countText;
	private ImageView selectedImage;
	/**
	 * Set in onSetData. onClick flips the flag on this same object, so any other holder of it sees
	 * the change, and no listener event is sent.
	 */
	private Knowledge icidData;
	
	public FreeComboSelectIcidItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		titleText = (TextView) findViewById(R.id.tk_item_text);
		countText = (TextView) findViewById(R.id.tk_item_count);
		selectedImage = (ImageView) findViewById(R.id.tk_item_img);
		setOnClickListener(this);
	}

	@Override
	protected void onSetData(Object data) {
		icidData = (Knowledge) data;
		titleText.setText(icidData.getName());
		// The count is turned into text by concatenation, e.g. 12 becomes "12"; a bare int would
		// be taken by setText as a resource id.
		countText.setText(""+icidData.getCount());
		selectedImage.setSelected(icidData.isChecked());
	}

	@Override
	public void onClick(View v) {
		boolean flag = !icidData.isChecked();
		icidData.setChecked(flag);
		selectedImage.setSelected(flag);
	}

	@Override
	protected void onClose() {
		
	}

}
