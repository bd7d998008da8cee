/*
 * Settings screen. On init it wires the menu rows, syncs the push switch with the cached home
 * data, shows the version and starts a config task for the hotline and a cache-size task. Results
 * come back through onTaskBack and onCacheResult, each dispatching on the short code its task or
 * listener was registered with: 2 and 3838, or 4096 and 8192. State is shared through the
 * AccountManager, AppSettings and HomeDataHolder singletons. onResume refreshes the unread badge
 * and the update marker on every return to the screen.
 */
package com.belrefen.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.FileUtils;
import com.belrefen.common.util.PrefUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SlideSwitcher;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.belrefen.setting.task.CacheSizeTask;
import com.belrefen.setting.task.ConfigTask;
import com.belrefen.setting.task.PushSettingTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.SettingsActivity;
import com.umeng.message.PushAgent;

import java.io.File;

public class SettingFragment extends BaseFragment2 implements SlideSwitcher.OnSwitchListener,
		CacheSizeTask.CacheSizeListener, TaskListener {

	private SlideSwitcher pushSwitch;
	/**
	 * Rows given this fragment as click listener in onInit. The logout button is wired separately.
	 */
	private int[] menuIds = { R.id.st_sysem_message, R.id.st_clear_cache,
			R.id.st_feedback, R.id.st_hotline, R.id.st_update };

	private TextView versionText, cacheSizeText, hotlineText, msgCountText;
	private ConfigTask configTask;
	private String hotline;
	private PushSettingTask pushTask;
	private CacheSizeTask cacheTask;
	private CacheSizeTask clearCacheTask;
	private Button logoutButton;
	private HomeData userInfo;
	private View updateTag;

	private void logout() {
		new ConfirmDialog().setMessage(getString(R.string.ac_logout_tips))
				.setListener(new ConfirmDialog.DialogListener() {

					@Override
					public void onConfirm(long id, Object... params) {
						// After confirmation, the account is cleared and loggedOut is set, which
						// onResume checks to hide the unread badge.
						AccountManager.getInstance().logout(mActivity);//清除账号信息
						AccountManager.getInstance().loggedOut = true;
						AppSettings.getInstance().setFlag(3, false);
						//退出登录清除消息小红点
						HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
						if (homeData != null) {
							homeData.setShowRedDot(false);
							homeData.setUnreadCount(0);
						}
						
						finish();
						
					}

					@Override
					public void onCancel() {
					}
				}).show(getChildFragmentManager());
	}

	private void callHotline() {
		// The dialog text and the dialed number both use the hotline field, which is set only when
		// the config task reports back with id 2.
		new ConfirmDialog().setMessage(getString(R.string.ac_hotline_tips, hotline))
				.setListener(new ConfirmDialog.DialogListener() {

					@Override
					public void onConfirm(long id, Object... params) {
						// ACTION_CALL dials straight away. Any failure, for example a denied call
						// permission, is swallowed and nothing happens.
						try {
							Intent dialIntent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + hotline));
							startActivity(dialIntent);
						} catch (Exception e) {
						}
					}

					@Override
					public void onCancel() {
					}
				}).show(getChildFragmentManager());
	}

	@Override
	protected int getBody() {
		return R.layout.st_fm_index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		case R.id.st_sysem_message:
			// Logged-out users are sent to the account screen instead of the target screen, and
			// the feedback row below does the same.
			if (AccountManager.getInstance().isLogin()) {
				IndexActivity.launch(mActivity, (short) 4);
			} else {
				AccountActivity.start(mActivity, (short) 1);
			}

			break;
		case R.id.st_feedback:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(mActivity, (short) 1);
			} else {
				SettingsActivity.start(mActivity, (short) 2);				
			}

			break;
		case R.id.st_clear_cache:
			// Clearing covers the temp and cache directories. Its result code 8192 is handled in
			// onCacheResult.
			File[] files = { FileUtils.getTempDir(mActivity, ""),
					FileUtils.getCacheDir(mActivity, "") };
			clearCacheTask = new CacheSizeTask(files, (short) 8192, this);
			clearCacheTask.start();
			break;
		case R.id.st_update:
			// If a newer version is already known, the update is shown at once. Otherwise a check
			// runs and its result returns to onTaskBack with id 3838.
			if (AppSettings.getInstance().newVersionFound) {
				AppSettings.getInstance().showUpdate(mActivity);
			} else {
				showProgressDialog();
				AppSettings.getInstance().checkVersion(mActivity);
				AppSettings.getInstance().setListener(this, (short) 3838);
			}
			break;
		case R.id.st_hotline:
			callHotline();
			break;
		case R.id.logout:
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClose() {
		cacheTask.cancel();
	}

	@Override
	public void onInit() {
		addBackImage();
		setTitle(getString(R.string.st_title));
		//注销按钮
		logoutButton = (Button) root.findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		// The logout button is hidden for logged-out users and is not re-shown if login state
		// changes while the screen is open.
		if (!AccountManager.getInstance().isLogin()) {
			logoutButton.setVisibility(View.GONE);
		}
		
		pushSwitch = (SlideSwitcher) root.findViewById(R.id.switch_btn);
		pushSwitch.setSlideListener(this);
		// 推送设置
		boolean pushOpen = PrefUtils.getBoolean(mActivity, "open_push", true);
		if (HomeDataHolder.getInstance().getHomeData(mActivity) != null) {
			boolean serverPushOpen = HomeDataHolder.getInstance().getHomeData(mActivity).isPushOpen();					

			if (pushOpen != serverPushOpen) {
				pushOpen = serverPushOpen;
				PrefUtils.putBoolean(mActivity, "open_push", pushOpen);
			}
		}
		pushSwitch.setOpen(pushOpen);

		
		for (int id : menuIds) {
			root.findViewById(id).setOnClickListener(this);
		}
		
		hotlineText = (TextView) root.findViewById(R.id.hotline_text);
		msgCountText = (TextView) root.findViewById(R.id.msg_count_text);		
		cacheSizeText = (TextView) root.findViewById(R.id.cache_size_text);

		versionText = (TextView) root.findViewById(R.id.tv_version_code);
		String version = StringUtils.getVersionName(mActivity);
		// Debug builds append " (Test Version)" to the version name.
		if (AppConfig.isDebug) {
			version += " (Test Version)";
		}
		versionText.setText(version);

		// 配置
		configTask = new ConfigTask(this, (short) 2);
		configTask.start();
		// Shows whatever the config task already holds. The label is refreshed when the task
		// reports back.
		hotlineText.setText(configTask.getHotline());

		// 缓存
		File[] files = { FileUtils.getImageCacheDir(mActivity, ""),
				FileUtils.getCacheDir(mActivity, ""), FileUtils.getWebCacheDir(mActivity, "") };
		// Size is summed over the image, cache and web cache directories and reported with code
		// 4096.
		cacheTask = new CacheSizeTask(files, (short) 4096, this);
		cacheTask.start();
		
		updateTag = root.findViewById(R.id.vw_tag_update_apk);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		userInfo = HomeDataHolder.getInstance().getHomeData(mActivity);
		
		// The badge shows only when the user has not logged out in this session, home data exists
		// and the unread count is above zero.
		if (!AccountManager.getInstance().loggedOut && userInfo != null && userInfo.getUnreadCount() > 0) {
			msgCountText.setVisibility(View.VISIBLE);
			msgCountText.setText(""+userInfo.getUnreadCount());
		}
		else
		{
			msgCountText.setVisibility(View.GONE);
		}
		
		
		// The update marker follows the shared newVersionFound flag each time the screen resumes.
		if (AppSettings.getInstance().newVersionFound) {
			updateTag.setVisibility(View.VISIBLE);
		}
		else
		{
			updateTag.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTaskBack(short code) {

		switch (TaskCode.getTaskId(code)) {
		case 2:
			hotline = configTask.getHotline();
			hotlineText.setText(configTask.getHotline());
			break;
		case 3838:
			hideProgressDialog();
			// A server version code of 0 is treated as no update, and so is newVersionFound being
			// false. Either case shows the "current version" toast.
			if (AppSettings.getInstance().serverVersionCode == 0 || !AppSettings.getInstance().newVersionFound) {
				toast(R.string.new_version_currnet);
			} else {
				AppSettings.getInstance().showUpdate(mActivity);
			}
			break;
		}
	}

	@Override
	public void onSwitchChanged(SlideSwitcher slideButton, boolean isOpen) {
		// 缓存的首页数据也要更新，下次进入设置时以它为准
		HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
		// The local change is mirrored into the cached home data so that onInit's server-wins sync
		// does not flip the switch back.
		if (homeData != null) {
			homeData.setPushOpen(isOpen);
		}
		// Both branches start a push setting task with id 1 and persist the choice, sending "2"
		// when opening and "1" when closing.
		if (isOpen) {
			pushTask = new PushSettingTask(this, (short) 1, "2");
			pushTask.start();
			PrefUtils.putBoolean(mActivity, "open_push", true);
			PushAgent.getInstance(mActivity);
		} else {
			pushTask = new PushSettingTask(this, (short) 1, "1");
			pushTask.start();
			PrefUtils.putBoolean(mActivity, "open_push", false);
			PushAgent.getInstance(mActivity);
		}
		
	}

	@Override
	public void onCacheResult(short code) {
		switch (code) {
		case 4096:
			// Shows the formatted total of the size task started in onInit.
			cacheSizeText.setText(FileUtils.formatSize(cacheTask.totalSize));
			break;
		case 8192:
			// After clearing, the label is set to "0K" directly instead of measuring the
			// directories again.
			cacheSizeText.setText("0K");
			toast(R.string.st_clear_cache_end);
			break;
		}
	}

}
