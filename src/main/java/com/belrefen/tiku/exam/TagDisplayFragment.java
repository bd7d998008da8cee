/*
 * Shows one tag of the current question and can load questions similar to that tag. openTag stores
 * the tag index in a static field and sends UI event 104. onInit then reads the current question
 * from AppState and titles the page with that tag. The similar button runs SimilarQuestionTask,
 * and on success the result is put into AppState as a new question list, with tag mode on.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.task.SimilarQuestionTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * 标签详情页
 *
 */
public class TagDisplayFragment extends BaseFragment implements
		View.OnClickListener, TaskListener {

	/**
	 * Static, so the index set by openTag is the one the next onInit reads.
	 */
	private static int tagIndex = 0;
	private SimilarQuestionTask tagTask;
	private TextView titleText;
	private ImageView closeButton;
	private List<AnswerRecord.Tag> tags;
	private AnswerRecord question;

	/** 显示对应索引的标签 */
	public static final void openTag(BaseFragment fragment, int index) {
		tagIndex = index;
		fragment.sendUIEvent((short) 104);
	}

	@Override
	public boolean canBack() {
		// Every exit leaves tag mode and cancels a pending similar-question load; the close clicks
		// also go through this method.
		AppState.tagMode = false;
		StringUtils.cancelTasks(tagTask);
		return super.canBack();
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_tag_display;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tk_tag_close) {
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.tk_tag_container) {
			if (canBack()) {
				finish();
			}
		} else if (id == R.id.tk_tag_smilar_btn) {
			showProgressDialog();

			// The click listeners are registered only when tags is non-empty and tagIndex has been
			// clamped, so this lookup runs on a valid index.
			AnswerRecord.Tag current = tags.get(tagIndex);
			tagTask = new SimilarQuestionTask(this, (short) 100, question
					.getQuestionId(), current.getId());
			tagTask.start();
		}
	}


	@Override
	public void onInit() {
		question = AppState.getInstance().currentQuestion;
		if (question != null) {
			tags = question.getTags();
			if (tags != null && tags.size() != 0) {
				// 索引越界时显示第一个标签
				if (tagIndex < 0 || tagIndex >= tags.size()) {
					tagIndex = 0;
				}
				titleText = (TextView) root.findViewById(R.id.tk_tag_title);
				closeButton = (ImageView) root.findViewById(R.id.tk_tag_close);
				closeButton.setOnClickListener(this);
				root.findViewById(R.id.tk_tag_container).setOnClickListener(
						this);
				root.findViewById(R.id.tk_tag_smilar_btn).setOnClickListener(
						this);
				titleText.setText(tags.get(tagIndex).getName());
			}
		}
	}

	@Override
	public void onTaskBack(short task) {
		if (TaskCode.getTaskId(task) != 100)
			return;
		hideProgressDialog();
		// Success needs result 0 and at least one question; a result of 0 with an empty list falls
		// through to the task message.
		if (TaskCode.getResult(task) == 0 && tagTask.questions != null && tagTask.questions.size() > 0) {
			// AppState is reset first, so the values set next are not cleared by the reset.
			AppState.getInstance().reset();
			AppState.tagMode = true;
			AppState.getInstance().questionType = 133;
			AppState.getInstance().jumpPosition = -1;
			AppState.getInstance().questionList = tagTask.questions;
			sendUIEvent((short) 130);
		} else {
			// An expired login shows the logout message and sends event 100; other failures show
			// the task message.
			if (TaskCode.getResult(task) == 0x2000) {
				toast(R.string.gen_logout);
				sendUIEvent((short) 100);
			} else {
				toast(tagTask.message);
			}
		}
	}
}
