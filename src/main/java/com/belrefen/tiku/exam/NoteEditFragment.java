/*
 * Edits the text of one note on the question currently in AppState and saves it with a
 * SaveNoteTask. The note being edited comes from NoteListFragment.editableNote, and a successful
 * save hands the result back through NoteListFragment.pendingNote before closing. Visibility is
 * kept in the static isPublic, which NotePermissionFragment overwrites and onResume shows on the
 * permission button. Events from the text field drive the emoji check, the save button's
 * visibility and the counter of characters left out of 500.
 */
package com.belrefen.tiku.exam;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.EmojiUtils;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.AnswerRecord;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.tiku.task.SaveNoteTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.belrefen.util.ui.WindowHelper;

public class NoteEditFragment extends BaseFragment2 implements TaskListener,
		MediaEventListener {

	/**
	 * Shared with NotePermissionFragment. onInit sets it from the edited note, or to true for a
	 * new note, and it is sent with the save request.
	 */
	public static boolean isPublic;

	private TextView wordCountText;
	private TextView permissionButton;
	private ErasableEditText contentEdit;
	private TextView saveButton;
	private AnswerRecord currentQuestion;
	private SaveNoteTask saveTask;
	private NoteData editingNote;
	private boolean initialPublic;
	/**
	 * Text captured at event 5; event 3 restores it when emoji are found in the field.
	 */
	private String originalText;

	private void updateWordCount(int charLen) {
		// Shows the characters left, not those used: 480 typed shows 20, and 510 typed shows -10
		// in red.
		charLen = 500 - charLen;
		wordCountText.setText(String.valueOf(charLen));
		if (charLen < 0) {
			wordCountText.setTextColor(0xFFFF0000);
		} else {
			wordCountText.setTextColor(0xFF89CDE0);
		}
	}

	@Override
	public void onEvent(View v, int action) {
		// Only events from the note text field are handled.
		if (!(v.getId() == R.id.tk_note_edit)) {
			return;
		}
		switch (action) {
		case 3:
			String emojiStr = contentEdit.getText().toString();
			// Emoji-containing text is replaced by the text captured at event 5, and the cursor
			// moves to its end.
			if (EmojiUtils.containsEmoji(emojiStr)) {
				toast(R.string.tk_hint_not_send_emoji);
				contentEdit.setText(originalText);
				contentEdit.setSelection(contentEdit.getText().length());// 设置光标页位置
			}
			// Any event 3 shows the save button; event 4 hides it again.
			saveButton.setVisibility(View.VISIBLE);
			updateWordCount(contentEdit.getText().toString().length());
			break;
		case 5:
			originalText = contentEdit.getText().toString();
			break;
		case 4:
			originalText = null;
			saveButton.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_note_edit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			StringUtils.hideKeyboard(mActivity);
			finish();
			break;
		case R.id.tk_note_permiss_btn:
			// Opens the permission screen through target page 202; its choice lands in isPublic
			// and is shown when this fragment resumes.
			AppState.targetPage = 202;
			sendUIEvent((short) 5);
			break;
		case R.id.gen_btn_topright:
			String text = contentEdit.getText().toString();
			// Empty text and text over 500 characters are rejected with a toast, matching the
			// counter's limit.
			if (TextUtils.isEmpty(text)) {
				toast(R.string.tk_note_error_input_none);
			} else if (text.length() > 500) {
				toast(R.string.tk_note_error_input_overflow);
			} else {
				showProgressDialog();
				int parentQuestionId = 0;
				// For type 5 the id sent is the selected child's id, taken only when the child
				// index is inside the children list, and otherwise 0; other types send the
				// question's own id.
				if (currentQuestion.getType() == 5) {
					int pos = currentQuestion.getChildIndex();
					// 检查大题中的问题位置
					if (pos >= 0 && currentQuestion.getChildren() != null
							&& pos < currentQuestion.getChildren().size()) {
						parentQuestionId = currentQuestion.getChildren().get(pos).getId();
					}
				} else {
					// 正常的大题，小题的父题id是本身id
					parentQuestionId = currentQuestion.getId();
				}
				// editingNote is null for a new note, so the same task call serves both a new note
				// and an existing one.
				saveTask = new SaveNoteTask(this, (short) 256,
						isPublic, text, parentQuestionId, editingNote);
				saveTask.start();
			}
			break;
		}
	}

	@Override
	public void onClose() {
		StringUtils.cancelTasks(saveTask);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onInit() {

		setTitle(R.string.tk_note_title);
		addBackImage();

		WindowHelper.init(getActivity());
		// Below API 19 the layout gets bottom padding equal to the status bar height.
		if (android.os.Build.VERSION.SDK_INT < 19) {
			root.findViewById(R.id.tk_note_edit_ll).setPadding(0, 0, 0,
					getStatusBarHeight());
		}
		saveButton = (TextView) addRightText(R.string.gen_save);
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.GONE);

		contentEdit = (ErasableEditText) root.findViewById(R.id.tk_note_edit);
		contentEdit.setEventListener(this);

		wordCountText = (TextView) root.findViewById(R.id.tk_note_input_num);

		permissionButton = (TextView) root
				.findViewById(R.id.tk_note_permiss_btn);
		// Three equal colours give a flat light fill, with the corner radius scaled by screen
		// density.
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius((int) (13 * AppConfig.density)); // 设置角
		gd.setColors(new int[] { 0xFFF9F9F9, 0xFFF9F9F9, 0xFFF9F9F9 }); // 设置渐变色
		gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT); // 设置渐变方向
		permissionButton.setBackgroundDrawable(gd);
		permissionButton.setOnClickListener(this);

		currentQuestion = AppState.getInstance().currentQuestion;
		if (currentQuestion == null) {
			finish();
		}

		editingNote = NoteListFragment.editableNote;
		// A missing note, or one without content, starts empty and public with the counter at 500;
		// otherwise the text and visibility come from the existing note.
		if (editingNote == null || editingNote.getContent() == null) {
			isPublic = true;
			updateWordCount(0);
		} else {
			String note = editingNote.getContent();
			contentEdit.setText(note);
			isPublic = editingNote.isPublic();
		}
		initialPublic = isPublic;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This also runs on return from the permission screen, so the icon and label follow the
		// current isPublic.
		int res = isPublic ? R.drawable.tk_note_pub : R.drawable.tk_note_lock;
		int txt = isPublic ? R.string.tk_note_pub : R.string.tk_note_lock;
		Drawable draw = getResources().getDrawable(res);
		draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
		permissionButton.setCompoundDrawables(draw, null, null, null);
		permissionButton.setText(txt);
		if (initialPublic != isPublic) {
			initialPublic = isPublic;
		}
	}

	@Override
	public void onTaskBack(short taskId) {
		switch (taskId) {
		case 256:
			hideProgressDialog();
			if (saveTask.status == 100) {
				NoteData data = saveTask.note;
				// A new note takes the returned data. An existing one is updated in place with the
				// returned content and the current visibility, so the object NoteListFragment
				// holds as editableNote changes too.
				if (editingNote == null) {
					editingNote = data;
				} else {
					editingNote.setContent(data.getContent());
					editingNote.setPublic(isPublic);
				}
				// NoteListFragment reads this in its onResume and then clears it.
				NoteListFragment.pendingNote = editingNote;
				finish();
			} else {
				toast(saveTask.message);
			}
			break;
		}
	}

}
