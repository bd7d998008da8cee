/*
 * Knowledge row that first runs the parent's binding, then puts a percentage line above the title
 * and, for the last row, repaints the tag white.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class KnowledgePercentItemView extends KnowledgeItemView {

	public KnowledgePercentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSetData(Object data) {
		super.onSetData(data);
		if (knowledgeData != null) {
			// E.g. percent 45 and title "Sets" give "45%" and "Sets" on two lines.
			titleText.setText(knowledgeData.getPercent()+"%\n"+knowledgeData.getTitle());
			// The new drawable replaces the one the parent set. The stroke still follows mPosition
			// % 6 == 0, but the fill is always colors[0].
			if (isLast) {
				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.OVAL);
				if (mPosition%colors.length == 0) {
					gd.setStroke(3, colors[3]);
				}
				gd.setColor(colors[0]);
				gd.setCornerRadius(4);
				tagView.setBackgroundDrawable(gd);
			}
		}
	}

}
