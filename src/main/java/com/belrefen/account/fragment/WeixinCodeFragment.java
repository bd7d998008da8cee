/*
 * Shows a code image and a name fetched by a task with id 0x0206. A button copies the name to the
 * clipboard and opens another app. onInit starts the request under a progress dialog. onTaskBack
 * loads the image with Glide and fills in the name, or handles the error result codes. onClose
 * cancels the request.
 */
package com.belrefen.account.fragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.task.WeixinCodeTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

public class WeixinCodeFragment extends BaseFragment2 implements TaskListener {

	private WeixinCodeTask weixinCodeTask;
	private ImageView weixinCodeImage;
	private TextView weixinNameText;
	/**
	 * Name from the last successful fetch. It is empty until then, and the copy button then uses a
	 * string resource instead.
	 */
	private String weixinName;

	@Override
	protected int getBody() {
		return R.layout.fragment_weixin_code;
	}

	@Override
	public void onInit() {
		super.onInit();
		setTitle(R.string.home_weixin_code_title);
		addBackImage();
		weixinCodeImage = (ImageView) root.findViewById(R.id.weixin_code_img);
		root.findViewById(R.id.weixin_code_btn).setOnClickListener(this);
		weixinNameText = (TextView) root.findViewById(R.id.home_tv_weixin_code_name);
		showProgressDialog();
		weixinCodeTask = new WeixinCodeTask(this, (short) 0x0206);
		weixinCodeTask.start();
	}

	@Override
	public void onClose() {
		super.onClose();
		StringUtils.cancelTasks(weixinCodeTask);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.weixin_code_btn:
			// The name is copied and the launcher activity started only when the target package is
			// installed; otherwise a hint is shown.
			if (StringUtils.isAppInstalled(mActivity, "com.tencent.mm")) {
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				if (StringUtils.isEmpty(weixinName)) {
					clipboard.setText(getString(R.string.gen_gdwx_weixin_name));
				} else {
					clipboard.setText(weixinName);
				}
				Intent intent = new Intent();
				ComponentName component = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				intent.setAction("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				// WeChat starts in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(component);
				// Started for a result with request code 0.
				startActivityForResult(intent, 0);
			} else {
				toast(R.string.gen_hint_install_weixin);
			}
			break;
		}
	}

	@Override
	public void onTaskBack(short code) {
		// Splits the short code into the task id and the result.
		short taskId = TaskCode.getTaskId(code);
		short result = TaskCode.getResult(code);
		switch (taskId) {
		case 0x0206:
			hideProgressDialog();
			if (weixinCodeTask == null) {
				break;
			}
			switch (result) {
			case 0:
				Glide.with(getActivity()).load(weixinCodeTask.imageUrl).into(weixinCodeImage);
				if (weixinNameText != null) {
					weixinName = weixinCodeTask.name;
					// The fetched name is kept for the copy button and put into the label's format
					// string.
					weixinNameText.setText(String.format(getString(R.string.home_weixin_code_text), weixinCodeTask.name + ""));
				}
				break;
			// Result 4096 shows the task's message; any unlisted result shows a generic network
			// error.
			case 4096:
				toast(weixinCodeTask.message);
				break;
			// Result 8192 logs the user out locally and starts the same request again under the
			// same id, so its callback returns here.
			case 8192:
				toast(R.string.gen_logout);
				AccountManager.getInstance().logout(mActivity);
				weixinCodeTask = new WeixinCodeTask(this, (short) 0x0206);
				weixinCodeTask.start();
				break;
			default:
				toast(R.string.gen_network_error);
				break;
			}
			break;
		}
	}

}
