/*
 * Invite-friends screen. On init it styles the title bar, the rule link and the bank panel, then
 * starts four background tasks. Their results come back through onTaskBack and fill the invite
 * count and three bank statistics views. The result of the InviteInfoTask is kept in inviteInfo,
 * which the share button, the rule link and the invite-count link all depend on; until it arrives,
 * those clicks do nothing. Sharing uses ShareSDK's OnekeyShare, and the two links open other
 * OptionActivity pages with a URL in the "inviteUrl" extra. onClose cancels all four tasks.
 */
package com.belrefen.option.introduce;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.option.model.BankInviteInfo;
import com.belrefen.option.model.InviteInfo;
import com.belrefen.option.task.CollectStuNumTask;
import com.belrefen.option.task.InviteInfoTask;
import com.belrefen.option.task.InviteStuNumTask;
import com.belrefen.option.task.InviteTimeNumTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.OptionActivity;
import com.ixberix.tiku.zcsws.R;
import com.mob.MobSDK;

// 邀请好友页
public class InviteFriendsFragment extends BaseFragment implements
		OnClickListener, TaskListener {

	/**
	 * Stays null until the info task reports result code 0. A later failure does not reset it.
	 */
	private InviteInfo inviteInfo;
	/**
	 * The four task references are kept so onTaskBack can read their results and onClose can
	 * cancel them.
	 */
	private InviteInfoTask inviteTask;
	private InviteTimeNumTask timeNumTask;
	private InviteStuNumTask stuNumTask;
	private CollectStuNumTask collectTask;

	/**
	 * Shows the invite count and also acts as a link to the invited-friends page.
	 */
	private TextView inviteNumTV;
	private TextView inviteTimeNumView;
	private TextView inviteStuNumView;
	private TextView collectStuNumView;

	/**
	 * Does nothing unless inviteInfo has loaded with a non-empty invite URL. MobSDK is initialised
	 * on every call, right before the share dialog is built. The same invite URL is used as the
	 * title link, the content URL and the site URL.
	 */
	private void shareInvite() {
		if (inviteInfo != null) {
			String inviteUrl = inviteInfo.getInviteUrl();
			if (!StringUtils.isEmpty(inviteUrl)) {
				MobSDK.init(mActivity);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// title标题
				oks.setTitle(getString(R.string.op_share_title));
				// titleUrl是标题的网络链接
				oks.setTitleUrl(inviteUrl);
				// text是分享文本
				oks.setText(getString(R.string.op_share_content));
				// imageUrl是图片的网络路径
				oks.setImageUrl("http://static.example/web/tiku/src/resource/images/home/download_cpa.jpg");
				oks.setUrl(inviteUrl);
				// comment是我对这条分享的评论
				oks.setComment("");
				// site是分享此内容的网站名称
				oks.setSite(getString(com.belrefen.media.R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(inviteUrl);

				// 启动分享GUI
				oks.show(mActivity);
				// 分享量记录
				Analytics.onEvent(mActivity, "inviteFriends");
			}
		}
	}

	@Override
	protected int getBody() {
		return R.layout.op_fm_invite_friends;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button's id comes from the media module's R class, not from this app's.
		case com.belrefen.media.R.id.gen_btn_topleft:
			finish();
			break;
		// The rule page gets the rule URL under the same "inviteUrl" extra key that the count link
		// uses. Only the page code passed to OptionActivity differs: 579 here, 580 there.
		case R.id.op_tv_invite_rule:
			if (inviteInfo != null && !StringUtils.isEmpty(inviteInfo.getRuleUrl())) {
				Intent intent = new Intent();
				intent.putExtra("inviteUrl", inviteInfo.getRuleUrl());
				OptionActivity.startWithIntent(mActivity,
						(short) 579, intent);
			}
			break;
		case R.id.op_btn_invite:
			shareInvite();
			break;
		case R.id.op_yet_invite_num:
			if (inviteInfo != null) {
				final String inviteUrl = inviteInfo
						.getInviteUrl();
				if (!StringUtils.isEmpty(inviteUrl)) {
					Intent intent = new Intent();
					intent.putExtra("inviteUrl", inviteUrl);
					OptionActivity.startWithIntent(mActivity,
							(short) 580, intent);
				}
			}
			break;
		}
	}

	@Override
	public void onClose() {
		super.onClose();
		// All four tasks started in onInit are passed here to be cancelled together when the
		// screen closes.
		StringUtils.cancelTasks(inviteTask, stuNumTask, timeNumTask, collectTask);
	}

	@Override
	public void onInit() {
		super.onInit();
		View topbar = root.findViewById(R.id.op_rl_title);
		TitleBarHelper.setAspectRatio(mActivity, topbar, 1.6968325f);
		// 调整返回键
		View back = root.findViewById(com.belrefen.media.R.id.gen_btn_topleft);
		back.setOnClickListener(this);
		RelativeLayout.LayoutParams backParms = (RelativeLayout.LayoutParams) back.getLayoutParams();
		// Integer division by 2 rounds down: a 25 px status bar gives a 12 px top margin.
		backParms.topMargin = getStatusBarHeight() / 2;

		View tvRule = root.findViewById(R.id.op_tv_invite_rule);
		tvRule.setOnClickListener(this);
		GradientDrawable dTvRule = new GradientDrawable();
		// The corner radius is scaled by screen density, for example 12 × 2.0 = 24 px, but the
		// stroke width of 1 is in raw pixels.
		dTvRule.setCornerRadius(12 * AppConfig.density);
		dTvRule.setStroke(1, getResources().getColor(com.belrefen.media.R.color.white));
		tvRule.setBackgroundDrawable(dTvRule);

		inviteNumTV = (TextView) root.findViewById(R.id.op_yet_invite_num);
		inviteNumTV.setOnClickListener(this);

		View btnInvite = root.findViewById(R.id.op_btn_invite);
		btnInvite.setOnClickListener(this);
		View vBankGroup = root.findViewById(R.id.op_invite_bank_group);
		GradientDrawable dBankGroup = new GradientDrawable();
		// As with the rule link, the 3 px stroke is unscaled while the 10-unit corner radius is
		// multiplied by density.
		dBankGroup.setStroke(3,
				getResources().getColor(com.belrefen.tiku.R.color.app_main_color));
		dBankGroup.setCornerRadius(10 * AppConfig.density);
		vBankGroup.setBackgroundDrawable(dBankGroup);
		inviteTimeNumView = (TextView) root
				.findViewById(R.id.op_tv_invite_time_num);
		inviteStuNumView = (TextView) root
				.findViewById(R.id.op_tv_invite_stu_num);
		collectStuNumView = (TextView) root
				.findViewById(R.id.op_tv_collect_stu_num);
		// Each task gets its own id (105, 108, 109, 110), which onTaskBack switches on. All four
		// start together, so their replies can arrive in any order.
		inviteTask = new InviteInfoTask(this, (short) 105);
		inviteTask.start();
		timeNumTask = new InviteTimeNumTask(this, (short) 108);
		timeNumTask.start();
		stuNumTask = new InviteStuNumTask(this, (short) 109);
		stuNumTask.start();
		collectTask = new CollectStuNumTask(this, (short) 110);
		collectTask.start();

	}

	@Override
	public void onTaskBack(short taskCode) {
		// TaskCode splits the combined callback value into the task id and that task's result
		// code.
		short id = TaskCode.getTaskId(taskCode);
		short code = TaskCode.getResult(taskCode);

		switch (id) {
		case 105:
			// Ignores the callback if there is no task reference to read the result from.
			if (inviteTask == null)
				break;
			switch (code) {
			case 0:
				inviteInfo = inviteTask.getInviteInfo();
				if (inviteInfo != null)
					inviteNumTV.setText(String.format(
							getString(R.string.op_hint_invite_friend_num),
							inviteInfo.getInviteNum()));
				break;
			// Result 8192 logs the account out, closes the screen, then toasts the task's message.
			case 8192:
				AccountManager.getInstance().logout(mActivity);
				finish();
				toast(inviteTask.message);
				break;
			// Any other non-zero result only shows the message and leaves inviteInfo and the count
			// text unchanged.
			default:
				toast(inviteTask.message);
				break;
			}
			break;
		// Unlike the info task, this case and the next ignore the result code and update their
		// text only when the task returns non-null info.
		case 108:
			if (timeNumTask == null)
				break;
			BankInviteInfo timeNumInfo = timeNumTask
					.getInfo();
			if (timeNumInfo != null) {
				inviteTimeNumView.setText(String.format(
						getString(R.string.op_bank_invite_time_num),
						timeNumInfo.getName(), timeNumInfo.getTimeNum()));
			}
			break;
		case 109:
			if (stuNumTask == null)
				break;
			BankInviteInfo stuNumInfo = stuNumTask
					.getInfo();
			if (stuNumInfo != null) {
				inviteStuNumView.setText(String.format(
						getString(R.string.op_bank_invite_stu_num),
						stuNumInfo.getName(), stuNumInfo.getStuNum()));
			}
			break;
		case 110:
			if (collectTask == null)
				break;
			// The collect count is an int, so the text is always set, showing 0 if the task
			// produced no value.
			int collectStuNum = collectTask.getCollectStuNum();
			collectStuNumView.setText(String.format(
					getString(R.string.op_bank_collect_stu_num), collectStuNum));
			break;
		}
	}
}
