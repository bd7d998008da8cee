/*
 * Changes the password. The finish button checks the current, new and repeated passwords, then
 * starts a change-password task with id 0x1234. The task's callback shows its message and closes
 * the screen when the status is 100.
 */
package com.belrefen.account.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belrefen.account.task.ChangePasswordTask;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

/**
 * 设置密码
 */
public class SetPasswordFragment extends BaseFragment2 implements TaskListener {

	private EditText etPass, etNewPass, etRePass;
	private ChangePasswordTask changePasswordTask;

	// BaseFragment
	@Override
	protected int getBody() {
		return R.layout.ac_fragment_set_pass;
	}

	// Listener
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;
		case R.id.finish:
			StringUtils.hideKeyboard(mActivity);
			// Inputs are trimmed, so leading and trailing spaces are never part of a password that
			// is sent.
			String pass = etPass.getText().toString().trim();
			String newPass = etNewPass.getText().toString().trim();
			String rePass = etRePass.getText().toString().trim();
			// Checks stop at the first failure. The current password must be non-empty, the new
			// one at least 6 characters and different from the current one, and the repeat must
			// match. A new "abc123" with repeat "abc124" fails the last check.
			if (TextUtils.isEmpty(pass)) {
				toast(R.string.ac_err_passwd);
				return;
			}
			if (TextUtils.isEmpty(newPass) || newPass.length() < 6) {
				toast(R.string.ac_err_passwd);
				return;
			}
			if (pass.equals(newPass)) {
				toast(R.string.new_old_pass_differ);
				return;
			}
			if (!newPass.equals(rePass)) {
				toast(R.string.two_pass_differ);
				return;
			}
			changePasswordTask = new ChangePasswordTask(pass, newPass, this, (short) 0x1234);
			changePasswordTask.start();
			break;
		}
	}

	// Initial
	@Override
	public void onInit() {
		setTitle(R.string.set_pass);
		addBackImage();
		etPass = (EditText) root.findViewById(R.id.et_pass);
		etNewPass = (EditText) root.findViewById(R.id.et_newpass);
		etRePass = (EditText) root.findViewById(R.id.et_repass);
		root.findViewById(R.id.finish).setOnClickListener(this);

	}

	// Back
	@Override
	public void onTaskBack(short code) {
		switch (code) {
		case 0x1234:
			toast(changePasswordTask.message);
			// The message is shown either way; any other status keeps the screen open for another
			// try.
			if (changePasswordTask.status == 100) {
				finish();
			}
			break;
		}
	}
}
