/*
 * Handles login by phone or id, with links to registration and password recovery and a toggle that
 * shows or hides the password. A login request is validated locally, then runs as a LoginTask with
 * flag 1, and onTaskBack receives the result. On success the returned account is saved to the
 * shared AccountManager and that user's study record files are handed to a background sync.
 * Several app flags are also reset and the app state is marked for refresh. A user without a phone
 * number is sent to another AccountActivity screen before this one closes.
 */
package com.belrefen.account.fragment;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.account.task.DataSyncTask;
import com.belrefen.account.task.LoginTask;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.db.UserPreferences;
import com.belrefen.tiku.data.AppState;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.R;

import java.io.File;

/**
 * 登录
 * 
 */
public class LoginFragment extends BaseFragment implements OnClickListener,
		TaskListener {

	protected LoginTask loginTask;
	private ErasableEditText phoneEdit;
	private EditText passwordEdit;
	private Button forgetPasswdButton;
	/**
	 * Tracks the current display mode so each eye tap flips it; the password starts hidden.
	 */
	private boolean passwordVisible=false;

	private void trackEvent(String name) {
		Analytics.onEvent(mActivity, name);
	}

	/**
	 * Flag 1 ties the result to case 1 in onTaskBack; the progress dialog stays up until that
	 * callback.
	 */
	protected void login(String id, String password) {
		showProgressDialog();
		loginTask = new LoginTask(id, password,
				StringUtils.getDeviceId(mActivity), this, (short) 1);
		loginTask.start();
	}

	@Override
	protected int getBody() {
		return R.layout.ac_fragment_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			// 软键盘处理
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;

		case R.id.gen_btn_topright:
			// Reached from the register text added to the right of the title bar in onInit; this
			// screen closes after starting the next one.
			AccountActivity.start(mActivity,
					(short) 2);
			finish();
			break;
		case R.id.iv_eye:
			// 切换密码明文/密文显示
			if(passwordVisible){
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				passwordVisible=false;
			}else{
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisible=true;
			}
			
			// Changing the input type moves the caret, so it is put back after the last character.
			passwordEdit.setSelection(passwordEdit.length());
			
			break;

		case R.id.forgetPasswdBtn:
			// Unlike the register path, this screen stays open beneath the recovery screen.
			AccountActivity.start(mActivity, (short) 3);
			break;
		case R.id.loginBtn:
			String id = phoneEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(id)) {
				toast(R.string.ac_err_no_id);
				return;
			}
			// The password must be 6 to 20 characters after trimming; for example, 5 or 21
			// characters are rejected.
			if (TextUtils.isEmpty(password) || password.length() < 6
					|| password.length() > 20) {
				toast(R.string.ac_err_passwd);
				return;
			}
			trackEvent("login");
			login(id, password);
			break;
		}

	}

	@Override
	public void onClose() {
		// Stops a login still in flight when the screen closes.
		StringUtils.cancelTasks(loginTask);
	}

	@Override
	public void onInit() {
		super.onInit();
		RelativeLayout mTitleFl = (RelativeLayout) root
				.findViewById(R.id.titleLayout);

		TextView mTitleTextView = (TextView) mTitleFl
				.findViewById(R.id.titleText);

		mTitleFl.setPadding(0, getStatusBarHeight(), 0, 0);

		// 设置标题文字
		mTitleTextView.setText(R.string.ac_login);
		// 添加注册
		View btn=TitleBarHelper.addRightText(mActivity, mTitleFl,
				R.string.ac_register);
		btn.setOnClickListener(this);

		TitleBarHelper.addLeftImage(mActivity, mTitleFl,
				com.belrefen.tiku.R.drawable.back)
				.setOnClickListener(this);

		phoneEdit = (ErasableEditText) root.findViewById(R.id.identifyEditText);
		passwordEdit = (EditText) root.findViewById(R.id.passwdEditText);
		root.findViewById(R.id.iv_eye).setOnClickListener(this);

		Button idLoginBtn = (Button) root.findViewById(R.id.loginBtn);

		// 设置掉监听，背景，和颜色处理
		StateListDrawable bg = new StateListDrawable();
		GradientDrawable drawable = new GradientDrawable();
		drawable.setStroke(1,
				getResources().getColor(R.color.white));
		drawable.setCornerRadius(20 * AppConfig.density);

		GradientDrawable clickDrawable = new GradientDrawable();
		clickDrawable.setColor(getResources().getColor(
				R.color.white));
		clickDrawable.setStroke(1,
				getResources().getColor(R.color.white));
		clickDrawable.setCornerRadius(20 * AppConfig.density);

		bg.addState(new int[] { android.R.attr.state_pressed }, clickDrawable);
		bg.addState(new int[] {}, drawable);

		idLoginBtn.setOnClickListener(this);
		idLoginBtn.setBackgroundDrawable(bg);

		forgetPasswdButton = (Button) root.findViewById(R.id.forgetPasswdBtn);
		forgetPasswdButton.setOnClickListener(this);

		// Pre-fills the last phone stored in UserPreferences; the field is left blank when none is
		// stored.
		String phone = UserPreferences.getLastPhone(mActivity);
		if (!TextUtils.isEmpty(phone)) {
			phoneEdit.setText(phone);
		}

	}

	@Override
	public void onTaskBack(short flag) {
		// Cleared on every callback, whatever the flag or outcome.
		AccountActivity.loginPending = false;
		switch (flag) {
		case 1:
			hideProgressDialog();
			if (loginTask != null) {
				if (loginTask.status == 100) {

					AccountManager account = loginTask.getAccount();
					// A status of 100 without an account is treated like an unknown id.
					if (account == null) {
						toast(R.string.ac_err_no_id);
						return;
					}

					// save runs before getUserId and phone are read from the shared
					// instance below.
					AccountManager.getInstance().save(mActivity, account);
					// 启动记录文件同步任务
					File[] files = StudyRecord.getRecordFiles(mActivity,
							AccountManager.getInstance().getUserId());
					// The sync gets flag 4096 and a null listener, so its result never reaches
					// this fragment's onTaskBack.
					DataSyncTask syncTask = new DataSyncTask(files, (short) 4096, null);
					syncTask.context = mActivity;
					syncTask.start();
					AppSettings.getInstance().setFlag(0, false);
					AppSettings.getInstance().setFlag(2, false);
					AppSettings.getInstance().setFlag(3, false);
					AppState.getInstance().needRefresh=true;
					// When the saved account has no phone, a further AccountActivity screen is
					// opened before this one finishes.
					if(StringUtils.isEmpty(AccountManager.getInstance().getPhone())){
						AccountActivity.start(mActivity, (short) 18);
					}
					finish();
				} else {
					toast(loginTask.message);
				}
			}
			break;
		// Any other flag just dismisses the dialog.
		default:
			hideProgressDialog();
		}
	}
}
