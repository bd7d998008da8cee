package com.belrefen.common.framework;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.R;

/**
 * Adds buttons to a title bar (a RelativeLayout) and sizes views to the screen width.
 */
public final class TitleBarHelper {

	private TitleBarHelper() {
	}

	/** image button at the left, id gen_btn_topleft */
	public static View addLeftImage(Context context, RelativeLayout parent, int drawableRes) {
		ImageView image = new ImageView(context);
		image.setId(R.id.gen_btn_topleft);
		image.setImageResource(drawableRes);
		image.setScaleType(ImageView.ScaleType.CENTER);
		int size = context.getResources().getDimensionPixelSize(R.dimen.gen_height_titlebar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		parent.addView(image, params);
		return image;
	}

	/** text button at the right, id gen_btn_topright */
	public static TextView addRightText(Context context, RelativeLayout parent, int textRes) {
		return addRightText(context, parent, context.getText(textRes));
	}

	/** text button at the right, id gen_btn_topright */
	public static TextView addRightText(Context context, RelativeLayout parent, CharSequence label) {
		TextView text = new TextView(context);
		text.setId(R.id.gen_btn_topright);
		text.setText(label);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.gen_txt_titlebar));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimension(R.dimen.gen_txt_intiltebtn));
		int padding = context.getResources().getDimensionPixelSize(R.dimen.gen_height_titlebar) / 4;
		text.setPadding(padding, 0, padding, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		parent.addView(text, params);
		return text;
	}

	/** sets the view's height to the screen width divided by ratio (width : height) */
	public static void setAspectRatio(Activity activity, View view, float ratio) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = (int) (width / ratio);
		view.setLayoutParams(params);
	}
}
