/*
 * Feedback chat screen. On init it seeds the list with one default reply and starts a paged
 * history load under a swipe-refresh indicator. Sending runs a separate task. Both tasks report to
 * onTaskBack, which tells them apart by the ids 10 and 11. The shared feedbackList backs the
 * adapter, so each change is followed by notifyDataSetChanged.
 */
package com.belrefen.setting.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.setting.model.FeedbackItem;
import com.belrefen.setting.task.FeedbackListTask;
import com.belrefen.setting.task.FeedbackSendTask;
import com.belrefen.setting.feedback.FeedbackAdapter;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 * 
 */
public class FeedbackFragment extends BaseFragment2 implements
		TextWatcher, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TaskListener {

	private List<FeedbackItem> feedbackList;
	private EditText contentEdit;
	private TextView sendButton;
	private FeedbackListTask listTask;
	private FeedbackSendTask sendTask;
	private ListView listView;
	private FeedbackAdapter adapter;
	private String content;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Next history page to fetch. It starts at 1, goes up only after a non-empty load and is reset
	 * to 1 by pull-to-refresh.
	 */
	private int page = 1;

	/**
	 * These ids must match the literal cases 10 and 11 in onTaskBack. Changing one side without
	 * the other drops results.
	 */
	private final short listTaskId, sendTaskId;

	public FeedbackFragment() {
		listTaskId = 10;
		sendTaskId = 11;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.belrefen.media.R.id.gen_btn_topleft:
			StringUtils.hideKeyboard(mActivity);
			mActivity.finish();
			break;
		case com.belrefen.course.R.id.btn_send:
			// Sending is refused while the list refresh indicator is showing.
			if (refreshLayout.isShowingRefresh()) {
				toast(R.string.st_send_wait);
				return;
			}
			StringUtils.hideKeyboard(mActivity);
			// The trimmed text is kept in a field because addSentItem reads it later, when the
			// send task reports success.
			content = contentEdit.getText().toString().trim();
			sendFeedback(content);
			break;
		}
	}

	/**
	 * 加载列表
	 * 
	 */
	private void loadList() {
		// The indicator is started first so that onClick blocks sends until the list result
		// arrives. Any running list task is cancelled before the new one starts.
		refreshLayout.startRefresh(mActivity);
		if (listTask != null) {
			listTask.cancel();
		}
		listTask = new FeedbackListTask(this, listTaskId, page);
		listTask.start();
	}

	/**
	 * 发送反馈信息
	 * 
	 * @param text
	 */
	private void sendFeedback(String text) {
		showProgressDialog();
		// Only one send is kept: a previous unfinished send task is cancelled and replaced.
		if (sendTask != null) {
			sendTask.cancel();
		}
		sendTask = new FeedbackSendTask(mActivity, text, this, sendTaskId);
		sendTask.start();
	}

	/**
	 * 加载默认信息
	 */
	private void initDefaultItem() {
		// The same list is cleared in place rather than replaced, and it always restarts with a
		// single default reply of type "4".
		if (feedbackList == null) {
			feedbackList = new ArrayList<FeedbackItem>();
		} else {
			feedbackList.clear();
		}
		FeedbackItem item = new FeedbackItem();
		item.setType("4");
		item.setReply(getResources().getString(R.string.st_fb_defaultback));
		feedbackList.add(item);
	}

	/**
	 * 发送成功后的更新项
	 */
	private void addSentItem() {
		FeedbackItem item = new FeedbackItem();
		item.setType("1");
		item.setContent(content);
		// Time is stored in seconds, so 12,345 ms becomes 12.
		item.setTime(System.currentTimeMillis() / 1000);
		feedbackList.add(item);
		// Clearing the box fires onTextChanged with length 0, which disables the send button
		// again.
		contentEdit.setText("");
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(listTask, sendTask);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onInit() {
		addBackImage();
		setTitle(getResources().getString(R.string.st_feedback));
		// Below KitKat, the layout is given bottom padding equal to the status bar height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			root.findViewById(R.id.feedback_rl).setPadding(0, 0, 0,
					getStatusBarHeight());
		}

		initDefaultItem();
		listView = (ListView) root.findViewById(R.id.lv_communicate);
		adapter = new FeedbackAdapter(feedbackList);
		listView.setAdapter(adapter);
		// 输入框
		contentEdit = (EditText) root.findViewById(R.id.edt_context);
		sendButton = (TextView) root.findViewById(com.belrefen.course.R.id.btn_send);
		// The button starts disabled, and the text watcher registered below enables it once text
		// is typed.
		sendButton.setEnabled(false);
		// 输入框圆角半径
		GradientDrawable roundBg = new GradientDrawable();
		// Corner radius in pixels: 8dp at density 2.0 gives 16 px.
		int radius = (int) (AppConfig.density * 8f);
		roundBg.setCornerRadius(radius);
		roundBg.setStroke(1, getResources().getColor(com.belrefen.media.R.color.gen_disable));
		contentEdit.setBackgroundDrawable(roundBg);
		contentEdit.requestFocus();
		contentEdit.addTextChangedListener(this);
		// 发送按钮
		roundBg = new GradientDrawable();
		radius = (int) (AppConfig.density * 6f);
		roundBg.setCornerRadius(radius);
		// Three fixed ARGB colors are drawn as a left-to-right gradient behind the send button.
		roundBg.setColors(new int[] { 0xfffd9769, 0xfffe6d63, 0xfffe445d });
		roundBg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		sendButton.setBackgroundDrawable(roundBg);
		sendButton.setOnClickListener(this);

		// 更新项
		refreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(this);

		// This must run after refreshLayout is assigned, because loadList calls startRefresh on
		// it.
		loadList();
	}

	@Override
	public void onTaskBack(short code) {
		// Results that arrive after the fragment has lost its activity are ignored.
		if (null == mActivity)
			return;

		switch (TaskCode.getTaskId(code)) {
		case 10:
			refreshLayout.setRefreshing(false);
			if (listTask.status == 100) {
				final List<FeedbackItem> items = listTask.items;
				// An empty page shows the task's message and does not advance page, so the same
				// page is requested again next time.
				if (items == null || items.size() == 0) {
					toast(listTask.message);
				} else {
					// A first-page result rebuilds the list from the default item before
					// appending, so a refresh does not duplicate earlier history.
					if (page == 1) {
						initDefaultItem();
					}
					feedbackList.addAll(items);
					adapter.notifyDataSetChanged();
					page++;
				}
			}
			listTask = null;
			break;
		case 11:
			if (sendTask.status == 100) {
				addSentItem();
				adapter.notifyDataSetChanged();
				// Scrolls to the last row, count - 1, which is the item just sent.
				listView.setSelection(adapter.getCount() - 1);
			} else {
				toast(sendTask.message);
			}
			sendTask = null;
			break;
		}

		// Runs for both task ids and closes the dialog opened by sendFeedback.
		hideProgressDialog();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Checks the raw length, so whitespace alone enables the button even though the sent
		// content is trimmed.
		if (s.length() > 0) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	@LayoutRes
	protected int getBody() {
		return R.layout.feedback_fm_body;
	}

	@Override
	public void onRefresh(SwipeRefreshLayout srl, int action) {
		// Restarting at page 1 makes onTaskBack rebuild the list instead of appending to it.
		page = 1;
		loadList();
	}

}
