/*
 * Lets the user change their nickname. The current name is shown on init, and a length-checked new
 * name goes to an UpdateNameTask with flag 1. A successful result is stored in the shared account
 * and saved before the screen closes.
 */
package com.belrefen.account.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.task.UpdateNameTask;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.db.UserPreferences;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.zcsws.R;

public class NameFragment extends BaseFragment2 implements TaskListener {

	private ErasableEditText nameEdit;
	private UpdateNameTask updateTask;

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_name;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.gen_btn_topleft:
			// 软键盘处理
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;
		case R.id.save:

			StringUtils.hideKeyboard(mActivity);// 软键盘处理
			// Not trimmed, so spaces count toward the length limit.
			String name = nameEdit.getText().toString();
			// Accepts 3 to 20 characters inclusive, so "ab" is rejected and "abc" passes.
			if (TextUtils.isEmpty(name) || name.length() < 3
					|| name.length() > 20) {
				toast(R.string.ac_err_username);
				return;
			}

			showProgressDialog();
			updateTask = new UpdateNameTask(name, this, (short) 1);
			updateTask.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onInit() {
		// Runs before onViewCreated assigns nameEdit, so the view is looked up here.
		((ErasableEditText) root.findViewById(R.id.et_name)).setText(AccountManager.getInstance().getNickname());
	}

	@Override
	public void onTaskBack(short flag) {
		// Hidden on every callback before the flag is checked.
		hideProgressDialog();
		switch (flag) {
		case 1:
			if (updateTask.status == 100) {
				toast(updateTask.message);
				// Stores the name held on the task into the shared account, then persists it.
				AccountManager.getInstance().setNickname(updateTask.name);
				AccountManager.getInstance().save(mActivity);
				finish();
			} else {
				toast(updateTask.message);
			}
			break;
		}

	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		nameEdit = (ErasableEditText) contentView.findViewById(R.id.et_name);
		// The save button's click handling is wired here, once the content view exists.
		contentView.findViewById(R.id.save).setOnClickListener(this);
		setTitle(getString(R.string.ac_name));
		addBackImage();
	}

}
