/*
 * Overlay over a question that shows either the first-time guide or a brief correct or wrong card.
 * The static resultType must be set before the fragment is created; onInit styles the view for it,
 * and onResume starts a fade that finishes the fragment. The guide closes on tap and sets the
 * first_do_question preference to false, so shouldShowGuide returns false afterwards.
 */
package com.belrefen.tiku.exam;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.util.AppConfig;
import com.belrefen.tiku.R;

/**
 * 习题控制界面
 * */
public class QuestionFloatFragment extends BaseFragment implements View.OnClickListener {

	// 1: 引导, 2: 回答正确, 4: 回答错误
	public static int resultType;
	private View guideView;
	private ImageView resultImage;
	private ImageView resultInnerImage;
	private RelativeLayout container;
	private TextView resultText;

	/**
	 * 播放动画
	 * */
	private void playFadeAnimation() {
		// The animated value runs from 0 to 700 over 700 ms. From 0 to 200 the alpha rises (value
		// 100 gives 0.5); from 200 to 500 it is not updated and stays near 1; above 500 it falls
		// (value 600 gives 0.5). When the animation ends, the fragment finishes.
		ValueAnimator valueAni = ValueAnimator.ofInt(0, 700);
		valueAni.setDuration(700);
		valueAni.setRepeatCount(0);
		valueAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int animatedValue = (Integer) animation.getAnimatedValue();
				if (animatedValue <= 200) {
					resultImage.setAlpha(animatedValue * 1.0f / 200);
				} else if (animatedValue > 500) {
					resultImage.setAlpha((700 - animatedValue) * 1.0f / 200);
				}
			}
		});
		valueAni.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {

			}
		});
		valueAni.start();
	}

	/**
	 * 是否显示引导界面
	 * 
	 * @param ctx
	 * @return
	 */
	public static final boolean shouldShowGuide(Context ctx) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to true, so the guide is shown until the guide click writes false.
		return sp.getBoolean("first_do_question", true);
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_question_float;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_question_guide) {
			// Taps on the guide are ignored unless the overlay is in guide mode.
			if (resultType != 1) {
				return;
			}

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			SharedPreferences.Editor edit = sp.edit();
			// commit writes the flag before the overlay closes.
			edit.putBoolean("first_do_question", false).commit();
			finish();
		}
	}

	@Override
	public void onInit() {
		guideView = root.findViewById(R.id.tk_question_guide);
		guideView.setOnClickListener(this);
		container = (RelativeLayout) root.findViewById(R.id.tk_fm_question_float_rl);
		resultImage = (ImageView) root.findViewById(R.id.tk_result_img);
		resultInnerImage = (ImageView) root.findViewById(R.id.tk_result_inner_img);
		resultText = (TextView) root.findViewById(R.id.tk_fm_question_float_tv);

		// Any resultType other than 1, 2 or 4 closes the overlay at once.
		switch (resultType) {
		case 1:
			guideView.setVisibility(View.VISIBLE);
			break;
		case 2:
			container.setVisibility(View.VISIBLE);
			resultText.setText("回答正确");
			GradientDrawable drawable1 = new GradientDrawable();
			int[] colors1 = new int[] { 0xF0E5956D, 0xF0E64D64 };
			drawable1.setCornerRadius(12 * AppConfig.density);
			// Gradient colors need API 16 or above; older versions use a single solid color.
			if (Build.VERSION.SDK_INT >= 16) {
				drawable1.setColors(colors1);
				drawable1.setOrientation(GradientDrawable.Orientation.BL_TR);
			} else {
				drawable1.setColor(0xF0E56869);
			}
			container.setBackgroundDrawable(drawable1);
			resultImage.setImageResource(R.drawable.tk_fm_question_float_aright_imag);
			break;
		case 4:
			container.setVisibility(View.VISIBLE);
			// Only the wrong-answer card shows the inner image.
			resultInnerImage.setVisibility(View.VISIBLE);
			resultText.setText("回答错误");
			GradientDrawable drawable = new GradientDrawable();
			int[] colors = new int[] { 0xF0E6C446, 0xF0E58657 };
			drawable.setCornerRadius(12 * AppConfig.density);
			if (Build.VERSION.SDK_INT >= 16) {
				drawable.setColors(colors);
				drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
			} else {
				drawable.setColor(0xF0E69851);
			}
			container.setBackgroundDrawable(drawable);
			resultImage.setImageResource(R.drawable.tk_fm_question_float_wrong_imag);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the result cards fade out and close by themselves; the guide stays until it is
		// tapped.
		if (resultType == 2 || resultType == 4) {
			playFadeAnimation();
		}
	};

}
