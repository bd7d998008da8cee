/*
 * Drives a password reset by SMS code: the user enters a phone number, requests a code, then
 * submits the code with a new password. A send-code request disables the send view and starts a
 * 60-second countdown. Its callback either restores the view or keeps the returned token, which
 * the reset request later carries. Both requests report back through onTaskBack with the short
 * flag they were created with: 256 for the code, 512 for the reset. The countdown timer is shared
 * state that both onClose and a failed send cancel.
 */
package com.belrefen.account.fragment;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.task.ResetPasswordTask;
import com.belrefen.account.task.SendCodeTask;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.zcsws.R;

/**
 * 忘记密码
 * 
 */
public class ForgetPassFragment extends BaseFragment implements
		OnClickListener, TaskListener {

	/**
	 * Kept as a field so onTaskBack can read its status, message and token after it completes.
	 */
	private SendCodeTask smsCodeTask;
	private ResetPasswordTask resetTask;

	private ErasableEditText phoneEdit, codeEdit, passwordEdit;
	/**
	 * Null until a send-code request returns status 100; it is passed as-is to ResetPasswordTask,
	 * so a reset submitted without a successful send carries null.
	 */
	private String token;
	private TextView sendCodeView;

	private SendCodeTimer countDownTimer;

	/**
	 * Rewrites the send view's text on each tick and re-enables the view when the countdown runs
	 * out.
	 */
	private class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeView.setText(R.string.ac_send_code);
			sendCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45800 ms left shows as 45.
			int second = (int) (millisUntilFinished / 1000);
			sendCodeView.setText(getString(R.string.ac_send_code_count, second));
		}

	}

	private void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void sendAuthCode(String mobile) {

		// Disabled before the request starts so repeated taps cannot fire overlapping sends;
		// either onTaskBack or the timer's onFinish re-enables it.
		sendCodeView.setEnabled(false);
		countDownTimer = new SendCodeTimer(60 * 1000, 1000);
		countDownTimer.start();
		// Flag 256 must match the case in onTaskBack that handles this result.
		smsCodeTask = new SendCodeTask(mobile, 2,
				this, (short) 256);
		smsCodeTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_forget_pass;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			// 软键盘处理
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;

		case R.id.send_mobile_authcode:
			// Trimmed so surrounding spaces do not fail the mobile check.
			String number = phoneEdit.getText().toString().trim();
			if (!StringUtils.isMobile(number)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendAuthCode(number);
			break;

		case R.id.bt_ok:
			number = phoneEdit.getText().toString().trim();
			String code = codeEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();

			if (!StringUtils.isMobile(number)) {
				toast(R.string.ac_err_phone);
				return;
			}

			if (TextUtils.isEmpty(code)) {
				toast(R.string.ac_err_code);
				return;
			}

			// Only a minimum of 6 characters after trimming is enforced here, so "12345" is
			// rejected and "123456" passes.
			if (TextUtils.isEmpty(password) || password.length() < 6) {
				toast(R.string.ac_err_passwd);
				return;
			} else {
				Analytics.onEvent(mActivity,
						"findPassword");
			}
			// The dialog stays up until onTaskBack case 512 hides it.
			showProgressDialog();
			resetTask = new ResetPasswordTask(mActivity, number, code,
					password, token, this, (short) 512);
			resetTask.start();

			break;

		}

	}

	@Override
	public void onClose() {
		cancelCountDown();

	}

	@Override
	public void onInit() {
		RelativeLayout mTitleFl = (RelativeLayout) root
				.findViewById(R.id.titleLayout);
		TextView mTitleTextView = (TextView) mTitleFl
				.findViewById(R.id.titleText);
		mTitleFl.setPadding(0, getStatusBarHeight(), 0, 0);

		// 设置标题文字
		mTitleTextView.setText(R.string.ac_forget_passwd);
		// 添加返回按钮
		View btn=TitleBarHelper.addLeftImage(mActivity, mTitleFl,
				com.belrefen.tiku.R.drawable.back);
		btn.setOnClickListener(this);
		
		phoneEdit = (ErasableEditText) root.findViewById(R.id.et_mobile);
		phoneEdit.setHintTextColor(0x4cffffff);

		codeEdit = (ErasableEditText) root.findViewById(R.id.et_msg);
		codeEdit.setHintTextColor(0x4cffffff);

		passwordEdit = (ErasableEditText) root.findViewById(R.id.et_new_pass);
		passwordEdit.setHintTextColor(0x4cffffff);

		Button button = (Button) root.findViewById(R.id.bt_ok);
		button.setOnClickListener(this);

		sendCodeView = (TextView) root.findViewById(R.id.send_mobile_authcode);
		sendCodeView.setOnClickListener(this);

		// The pressed entry is added before the empty state set because StateListDrawable uses the
		// first matching entry, and an empty set matches every state; swapping them would hide the
		// pressed look.
		StateListDrawable bg = new StateListDrawable();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(1,
				getResources().getColor(R.color.white));
		// The radius is scaled by AppConfig.density, so 20 becomes 40 at a density of 2.
		drawable.setCornerRadius(20 * AppConfig.density);

		GradientDrawable clickDrawable = new GradientDrawable();
		clickDrawable.setColor(getResources().getColor(
				R.color.app_main_color));
		clickDrawable.setStroke(1,
				getResources().getColor(R.color.white));
		clickDrawable.setCornerRadius(20 * AppConfig.density);

		bg.addState(new int[] { android.R.attr.state_pressed }, clickDrawable);
		bg.addState(new int[] {}, drawable);

		button.setBackgroundDrawable(bg);
		// 发送验证码背景
		StateListDrawable sendCodeBg = new StateListDrawable();
		GradientDrawable sendCodedrawable = new GradientDrawable();
		sendCodedrawable.setStroke(1, getResources().getColor(
				R.color.white));
		sendCodedrawable.setCornerRadius(12 * AppConfig.density);

		GradientDrawable sendCodeclickDrawable = new GradientDrawable();
		sendCodeclickDrawable.setColor(getResources().getColor(
				R.color.app_main_color));
		sendCodeclickDrawable.setStroke(1, getResources().getColor(
				R.color.white));
		sendCodeclickDrawable.setCornerRadius(12 * AppConfig.density);

		sendCodeBg.addState(new int[] { android.R.attr.state_pressed },
				sendCodeclickDrawable);
		sendCodeBg.addState(new int[] {}, sendCodedrawable);

		sendCodeView.setBackgroundDrawable(sendCodeBg);
	}

	@Override
	public void onTaskBack(short flag) {

		switch (flag) {

		case 256:
			hideProgressDialog();
			if (smsCodeTask != null) {
				toast(smsCodeTask.message);
				// Any status other than 100 ends the countdown early and restores the send view so
				// the user can retry at once.
				if (smsCodeTask.status != 100) {
					sendCodeView.setText(R.string.ac_send_code);
					sendCodeView.setEnabled(true);
					cancelCountDown();
				} else {
					token = smsCodeTask.getToken();
				}
			}
			break;

		case 512:
			hideProgressDialog();
			toast(resetTask.message);
			// Only status 100 closes the screen; otherwise the server message is shown and the
			// form stays open for another try.
			if (resetTask.status == 100) {
				finish();
			}
			break;
		// Any flag other than 256 or 512 is reported as a network error.
		default:
			toast(getString(R.string.gen_network_error));
			break;
		}

	}

}
