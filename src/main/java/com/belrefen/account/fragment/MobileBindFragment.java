/*
 * Binds a phone number to the current account in two steps: a send-code request, then a bind
 * request that carries the code and the token returned by the first. Both tasks report to
 * onTaskBack, with flag 1 for the code and flag 2 for the bind. While a code is pending, the send
 * button is disabled under a 60-second countdown. A successful bind writes the phone into the
 * shared account and saves it.
 */
package com.belrefen.account.fragment;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.task.BindMobileTask;
import com.belrefen.account.task.SendCodeTask;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.zcsws.R;

public class MobileBindFragment extends BaseFragment2 implements TaskListener {

	private BindMobileTask bindTask;
	private SendCodeTask smsCodeTask;

	private ErasableEditText phoneEdit, codeEdit;
	private Button sendCodeButton;
	private SendCodeTimer countDownTimer;
	/**
	 * Refreshed from the input on every click and saved to the account when the bind succeeds, so
	 * the stored value is the one present at the last click.
	 */
	private String phone;

	/**
	 * Stays null until a send-code callback returns status 100.
	 */
	private String token;

	private class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setText(R.string.ac_send_code);
			sendCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncated to whole seconds, so 12900 ms shows as 12.
			int second = (int) (millisUntilFinished / 1000);
			sendCodeButton.setText(getString(R.string.ac_send_code_count,
					second));
		}

	}

	private void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void sendCode(String mobile) {

		// Disabled for the countdown; a failed send or the timer's finish re-enables it.
		sendCodeButton.setEnabled(false);
		countDownTimer = new SendCodeTimer(60 * 1000, 1000);
		countDownTimer.start();
		smsCodeTask = new SendCodeTask(mobile, 1, this,
				(short) 1);
		smsCodeTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_mobile_bind;
	}

	@Override
	public void onClick(View v) {
		phone = phoneEdit.getEditableText().toString().trim();
		String code = codeEdit.getEditableText().toString().trim();
		int id = v.getId();
		switch (id) {
		case R.id.bt_send_code:// 发送验证码，进入计时。
			if (!StringUtils.isMobile(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			sendCode(phone);
			break;

		case R.id.bt_bind:// 绑定

			StringUtils.hideKeyboard(mActivity);
			// Checked before isMobile so an empty field gets the fill-in message rather than the
			// phone-format one.
			if (phone.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			if (!StringUtils.isMobile(phone)) {
				toast(R.string.ac_err_phone);
				return;
			}
			if (code.length() <= 0) {
				toast(R.string.ac_err_fill_info);
				return;
			}
			showProgressDialog();
			bindTask = new BindMobileTask(phone, code, token, this,
					(short) 2);
			bindTask.start();
			break;

		case R.id.gen_btn_topleft:
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;
		}

	}

	@Override
	public void onClose() {
		cancelCountDown();
	}

	@Override
	public void onInit() {
		phoneEdit = (ErasableEditText) root.findViewById(R.id.metPhone);
		codeEdit = (ErasableEditText) root.findViewById(R.id.et_auth_code);
		sendCodeButton = (Button) root.findViewById(R.id.bt_send_code);
		sendCodeButton.setOnClickListener(this);
		root.findViewById(R.id.bt_bind).setOnClickListener(this);
		setTitle(R.string.mobile_bind);
		addBackImage();
	}

	@Override
	public void onTaskBack(short flag) {

		switch (flag) {
		case 1:
			toast(smsCodeTask.message);
			if (smsCodeTask != null) {
				// Any status other than 100 stops the countdown and lets the user resend straight
				// away.
				if (smsCodeTask.status != 100) {
					sendCodeButton.setText(R.string.ac_send_code);
					sendCodeButton.setEnabled(true);
					cancelCountDown();
				} else {
					token = smsCodeTask.getToken();
				}
			}
			break;

		case 2:
			hideProgressDialog();
			toast(bindTask.message);
			// The phone is written and the account persisted only on status 100; the message is
			// shown either way.
			if (bindTask.status == 100) {
				AccountManager account = AccountManager.getInstance();
				account.setPhone(phone);
				account.save(mActivity);
				finish();
			}
			break;
		}
	}

}
