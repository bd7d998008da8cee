/*
 * Lets the user report an error in the current question. The user picks an error type from six
 * radio buttons and enters a description, and these are sent with the question id through
 * SubmitErrorTask. onTaskBack closes the page on success or shows the task's message on failure.
 */
package com.belrefen.tiku.exam;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.task.SubmitErrorTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.WindowHelper;

/**
 * 纠错.
 * */
public class SubmitErrorFragment extends BaseFragment2 implements
        RadioGroup.OnCheckedChangeListener, TaskListener {
	/**
	 * 选择纠错类型
	 * */
	private RadioGroup errorGroup;
	/**
	 * 错误描述
	 * */
	private EditText errorDescEdit;
	/**
	 * 提交.
	 * */
	private Button submitButton;
	/**
	 * 错误类型ID列表
	 * */
	private int[] typeButtonIds = new int[] {R.id.tk_err_btn1,
			R.id.tk_err_btn2, R.id.tk_err_btn3, R.id.tk_err_btn4,
			R.id.tk_err_btn5, R.id.tk_err_btn6 };

	/**
	 * 提交类型
	 * */
	private int selectedType;
	private SubmitErrorTask submitTask;
	private AnswerRecord question;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_submit_error;
	}

	/**
	 * Maps the checked button to a 1-based type by its place in typeButtonIds, so tk_err_btn3 at
	 * index 2 gives selectedType 3.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 未找到对应按钮时为列表长度
		int type = typeButtonIds.length;

		for (int i = 0; i < typeButtonIds.length; i++) {
			if (checkedId == typeButtonIds[i]) {
				type = i;
				break;
			}
		}

		if (type >= 0) {
			selectedType = type + 1;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topright) {
			StringUtils.hideKeyboard(mActivity);
			finish();

			return;
		} else if (v.getId() == R.id.tk_err_btn) {

			// Zero means no type has been picked yet; onInit starts it at 0.
			if (selectedType == 0) {
				toast(getString(R.string.tk_err_sel_type));
				return;
			}

			// The description is trimmed, so input made only of spaces counts as empty.
			String content = errorDescEdit.getText().toString().trim();

			if (TextUtils.isEmpty(content)) {
				toast(getString(R.string.tk_err_input_desc));
				return;
			}

			// The dialog stays up until onTaskBack runs.
			showProgressDialog();
			submitTask = new SubmitErrorTask(question.getQuestionId(),
                    question.getQuestionId(), selectedType, content, this, (short) 1);
			submitTask.start();
		}
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(submitTask);
	}

	@Override
	public void onInit() {
		setTitle(getString(R.string.tk_submit_err));
		addRightText(getString(R.string.gen_cancel)).setOnClickListener(this);

		WindowHelper.init(mActivity);

		errorGroup = (RadioGroup) root.findViewById(R.id.tk_err_group);
		errorGroup.setOnCheckedChangeListener(this);

		errorDescEdit = (EditText) root.findViewById(R.id.tk_err_edittext);
		submitButton = (Button) root.findViewById(R.id.tk_err_btn);
		submitButton.setOnClickListener(this);

		selectedType = 0;

		// The question comes from AppState; without one the page closes right away, after the
		// listeners are already set.
		question = AppState.getInstance().currentQuestion;

		if (question == null) {
			finish();
			return;
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		// Only task id 1 counts as success; any other id hides the dialog and shows submitTask's
		// message.
		switch (taskId) {
		case 1:
			hideProgressDialog();
			toast(getString(R.string.tk_se_success));
			finish();
			break;
		default:
			hideProgressDialog();
			toast(submitTask.message);
			break;
		}
	}

}
