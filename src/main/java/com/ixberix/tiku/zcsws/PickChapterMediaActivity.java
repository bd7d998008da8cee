/*
 * Combines a small media player with a chapter picker below it and a custom title bar above it.
 * The chapter and title fragments report user actions to update(), which switches the shown media
 * when a chapter is picked and otherwise opens other screens or dialogs, or closes this one.
 * Closing the media also closes the chapter fragment.
 */
package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.ToastHelper;
import com.belrefen.media.activity.SmallMediaPlayActivity;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.exam.PickChapterFragment;
import com.belrefen.tiku.exam.PickTitleFragment;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.media.MediaManager;
import com.belrefen.util.ui.listener.UiEventListener;

public class PickChapterMediaActivity extends SmallMediaPlayActivity implements
		UiEventListener {

	public static final void start(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, PickChapterMediaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	private PickChapterFragment chapterFragment;
	private PickTitleFragment titleFragment;

	@Override
	protected void closeMedia() {
		super.closeMedia();
		// Relies on createBottomFragment having set chapterFragment.
		chapterFragment.onClose();
	}

	@Override
	public Fragment createBottomFragment() {
		chapterFragment = new PickChapterFragment();
		chapterFragment.setUIListener(this);
		return chapterFragment;
	}

	@Override
	public void initTitleBar() {
		titleView.setVisibility(View.VISIBLE);
		titleFragment = new PickTitleFragment();
		titleFragment.setUIListener(this);
		FrameLayout titleLayout = (FrameLayout) findViewById(R.id.media_fm_title);
		// From API 19 the status bar is translucent, so the title container is made taller by the
		// status bar's height; a 48 px title bar plus a 24 px status bar gives 72 px.
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(
							R.dimen.gen_height_titlebar)
							+ getStatusBarHeight());
			titleLayout.setLayoutParams(params);
		}
		// The title fragment joins the base class's fragmentTransaction rather than a new one.
		fragmentTransaction.add(R.id.media_fm_title, titleFragment);

	}

	@Override
	public void onNoVideo() {
		// 无视频
		new ToastHelper(this).show(R.string.media_hint_no_video);
	}

	@Override
	public void update(short id, Object... args) {
		switch (id) {
		case 137:
			// 137 carries the picked chapter in args[0], and values that are not IcidSelectData
			// are ignored. A match updates the title, the current icid and the media selection,
			// then reloads the player with the intro title and the chapter's cover.
			Object obj = args[0];
			if (obj != null && obj instanceof IcidSelectData) {
				IcidSelectData data = (IcidSelectData) obj;
				if (titleFragment != null) {
					titleFragment.setTitle(data.getName());
				}
				AppState.getInstance().currentIcid = data.getIcid();
				MediaManager.getInstance().setSelectData(data);
				reloadMedia();
				setMediaTitle(R.string.tk_video_introduce);
				setCoverImage(data.getCoverUrl(),
						R.drawable.media_small_screen_default_img);
			}
			break;
		case 138:
			chapterFragment.onClose();
			finish();
			break;
		case 1077:
			TikuActivity.start(this, (short) 101);
			// jumped is set and refreshState runs after TikuActivity opens with key 101.
			jumped = true;
			refreshState();
			break;
		case 100:
			// 登录
			AccountActivity.start(this, (short) 1);
			break;
		case 108:
			CustomDialogActivity.show(this, (short) 108);
			break;
		case 107:
			// 跳转到咨询聊天界面
			if (AccountManager.getInstance().consultMode == 1) {
				StringUtils.openService(this);
			} else if (!StringUtils.isEmpty(AccountManager.getInstance().consultUrl)) {
				WebViewActivity.start(
						AccountManager.getInstance().consultUrl, this);
			}
			break;
		case 103:
			// 跳转到题库界面
			TikuActivity.start(this, (short) 103);
			break;

		}
	}

}
