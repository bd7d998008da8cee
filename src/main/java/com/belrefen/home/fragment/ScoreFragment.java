/*
 * Screen that shows the account's nickname and avatar, a problem count and a study time, and
 * offers to open the app's market page. onInit fills the header from AccountManager and starts the
 * problem (104) and study-time (103) tasks; their replies fill the two counters. Opening the
 * market starts a third task (528). Its reply sets scoreStatus on success and closes the screen,
 * while the other two buttons close the screen directly. onClose cancels all three tasks.
 */
package com.belrefen.home.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.home.task.UserInfoTask;
import com.belrefen.option.task.LearnTimeTask;
import com.belrefen.option.task.ProblemsTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

public class ScoreFragment extends BaseFragment implements View.OnClickListener, TaskListener {
	
	private TextView problemsNumText;
	private TextView studyTimeText;
	private TextView usernameText;
	private ImageView avatarImage;
	
	private ProblemsTask problemCountRequest;
	private LearnTimeTask studyTimeRequest;
	private UserInfoTask rateRequest;
	

	/**
	 * Treats time as seconds. Above 3600 it shows hours plus leftover minutes, so 3725 gives 1
	 * with items[0] and 2 with items[1] (125 s left, 2 whole minutes). Up to 3600 it shows only
	 * minutes, so exactly 3600 shows 60 and 59 shows 0. Zero or less shows "- -". The string array
	 * needs at least two entries.
	 */
	private String formatTime(long time, Context context) {
		StringBuilder sb = new StringBuilder();
		
		String[] items = context.getResources().getStringArray(R.array.op_learn_total_time);
		
		if (time > 0) {
			if (time > 3600) {
				sb.append(time / 3600).append(items[0]);
				sb.append(time % 3600 / 60).append(items[1]);
			} else {
				sb.append(time / 60).append(items[1]);
			}
		} else {
			sb.append("- -");
		}

		return sb.toString();
	}
	
	private void loadStats(){
		problemCountRequest = new ProblemsTask(this, (short) 104);
		problemCountRequest.start();
		studyTimeRequest = new LearnTimeTask(this, (short) 103);
		studyTimeRequest.start();
	}
	/**
	 * 调到应用市场
	 */
	private void openMarket() {
		// The market URI points at this app's own package page.
		Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// The rating task starts only after the market intent was taken, so it does not run
			// when no market app is installed.
			startActivity(intent);
			rateRequest = new UserInfoTask(2, this, (short) 528);
			rateRequest.start();
		} catch (ActivityNotFoundException e) {
			toast(R.string.please_to_install_app_market);
		}
	}
	
	
	@Override
	protected int getBody() {
		return R.layout.fragment_home_to_score;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_score:
			openMarket();
			break;
		case R.id.btn_no_to_score:
		case R.id.to_score_back_btn:
			finish();
			break;
		default: break;
		}
	}
	
	@Override
	public void onClose() {
		super.onClose();
		StringUtils.cancelTasks(studyTimeRequest,rateRequest,problemCountRequest);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onInit() {
		super.onInit();
		problemsNumText = (TextView) root.findViewById(R.id.mine_tv_do_problems_num);
		studyTimeText = (TextView) root.findViewById(R.id.mine_tv_study_time);
		loadStats();
		usernameText = (TextView) root.findViewById(R.id.usernameText);
		avatarImage = (ImageView) root.findViewById(R.id.civHead);
		usernameText.setText(AccountManager.getInstance().getNickname());
		Glide.with(this).load(AccountManager.getInstance().getAvatarUrl()).placeholder(com.belrefen.media.R.drawable.ac_default_avatar).error(com.belrefen.media.R.drawable.ac_default_avatar).into(avatarImage);
		root.findViewById(R.id.to_score_back_btn).setOnClickListener(this);
		root.findViewById(R.id.btn_to_score).setOnClickListener(this);
		root.findViewById(R.id.btn_no_to_score).setOnClickListener(this);
	}
	
	@Override
	public void onTaskBack(short cmd) {
		// Both the result code and the task id are unpacked from cmd; only a result of 0 is
		// treated as success here.
		int status = TaskCode.getResult(cmd);
		int type = TaskCode.getTaskId(cmd);
		switch (type) {
			case 103:
				if (null != studyTimeRequest && status == 0) {
					long studyTime = 0;
					List<StudyRecord> list = StudyRecord.records;
					if (null != list && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							StudyRecord sr = list.get(i);
							// Each local record is divided by 1000 before adding, so a 1500 ms
							// record counts as 1 s. The task's total is added as is, and
							// formatTime reads the sum as seconds.
							studyTime += sr.getTime() / 1000;
						}
					}
					studyTime +=  studyTimeRequest.getTotalTime();
					studyTimeText.setText(formatTime(studyTime, mActivity));
				}
				break;
			case 104:
				if (null != problemCountRequest && status == 0) {
					problemsNumText.setText(problemCountRequest.getCount() + "");
				}
				break;
			case 528:
				// scoreStatus is set only on success, but the screen closes either way.
				if (status == 0) {
					AccountManager.getInstance().scoreStatus = 1;
				}
				finish();
				break;
		}
	}
}
