/*
 * Row for a KnowledgeData.KnowledgeItem with a round color tag, a title and an optional button
 * that reports taps. The tag color is picked by row position from a six-entry palette, so the
 * colors repeat every six rows.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.KnowledgeData;
import com.belrefen.util.ui.view.AbsLinearLayout;

public class KnowledgeItemView extends AbsLinearLayout implements View.OnClickListener {

	protected TextView titleText;
	protected View tagView;
	protected KnowledgeData.KnowledgeItem knowledgeData;
	private Button button;
	
	/**
	 * Indexed by mPosition modulo its length. Index 0 is white and is the only entry that also
	 * gets a 3 px stroke in colors[3].
	 */
	protected static final int colors[] = {Color.WHITE, 0xFFFFE98F, 0xFFFFD949, 0xFFFFCB00, 0xFFFEB900, 0xFFFEB000};
	
	public KnowledgeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		tagView = findViewById(R.id.tk_item_tag);
		titleText = (TextView) findViewById(R.id.tk_knowledge_title_text);
		button = (Button) findViewById(R.id.tk_knowledge_btn);
		// Layouts without this button are allowed; such rows never send click events.
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	protected void onSetData(Object data) {
		knowledgeData = (KnowledgeData.KnowledgeItem) data;
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		// E.g. position 6 gives 6 % 6 = 0, a white fill with a stroke; position 7 gives colors[1]
		// with no stroke.
		if (mPosition%colors.length == 0) {
			gd.setStroke(3, colors[3]);
		}
		gd.setColor(colors[mPosition%colors.length]);
		gd.setCornerRadius(4);
		tagView.setBackgroundDrawable(gd);
		titleText.setText(knowledgeData.getTitle());
	}

	@Override
	protected void onClose() {
		
	}

	@Override
	public void onClick(View v) {
		// Sends code 1 with the bound item.
		if (v.getId() == R.id.tk_knowledge_btn) {
			if (mUIEventListener != null) {
				mUIEventListener.update((short) 1, knowledgeData);
			}
		}
	}

}
