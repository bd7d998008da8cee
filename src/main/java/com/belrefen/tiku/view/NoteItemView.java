/*
 * Row for a NoteData showing the avatar, nickname, an optional public or hidden badge, the
 * content, the send time, and a collect toggle with its count. Tapping collect updates the label
 * at once, disables it and starts a NoteCollectTask with this view as the listener. onTaskBack
 * then settles the note's state and the label from the task's status. The note and position are
 * saved at tap time because the row can be rebound to another note before the task reports back.
 */
package com.belrefen.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.common.util.StringUtils;
import com.belrefen.tiku.R;
import com.belrefen.tiku.model.NoteData;
import com.belrefen.tiku.task.NoteCollectTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.AbsLinearLayout;
import com.belrefen.util.ui.view.RoundImageView;

public class NoteItemView extends AbsLinearLayout implements View.OnClickListener, TaskListener {

	private NoteData noteData;
	private RoundImageView avatar;
	private TextView contentText;
	private TextView nicknameText;
	private TextView dateText;
	private TextView collectText;
	private TextView permissionButton;
	/**
	 * The most recently started task; onTaskBack reads its status.
	 */
	private NoteCollectTask collectTask;
	/** The note and row position collectTask was started for; the row may be rebound since. */
	private NoteData collectNote;
	private int collectPosition;
	

	public NoteItemView(Context context) {
		super(context);
	}
	
	public NoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit() {
		avatar = (RoundImageView) findViewById(R.id.tk_note_avatar);
		nicknameText = (TextView) findViewById(R.id.tk_note_nickname_text);
		permissionButton = (TextView) findViewById(R.id.tk_note_permission_btn);
		contentText = (TextView) findViewById(R.id.tk_note_content_text);
		collectText = (TextView) findViewById(R.id.tk_note_collect);
		collectText.setOnClickListener(this);
		dateText = (TextView) findViewById(R.id.tk_note_date_text);
	}

	@Override
	protected void onSetData(Object data) {
		noteData = (NoteData) data;
		// Glide shows the placeholder avatar until the image loads.
		Glide.with(getContext()).load(noteData.getAvatar()).placeholder(R.drawable.ac_default_avatar).into(avatar);
		nicknameText.setText(noteData.getNickname());
		// The badge's selected state and its text both follow isPublic. When the badge is not
		// visible, it is removed from the layout.
		if (noteData.isPermissionVisible()) {
			boolean isPublic = noteData.isPublic();
			permissionButton.setVisibility(View.VISIBLE);
			permissionButton.setSelected(isPublic);
			permissionButton.setText(isPublic ? R.string.tk_note_pub : R.string.tk_note_hide);
		} else {
			permissionButton.setVisibility(View.GONE);
		}
		
		contentText.setText(noteData.getContent());
		String formatStr = getResources().getString(R.string.tk_note_sendtime, StringUtils.formatTime(noteData.getSendTime()));
		dateText.setText(formatStr);
		collectText.setSelected(noteData.isCollected());
		// The label is a format string filled with the collect count.
		collectText.setText(getResources().getString(R.string.tk_note_do_collect, noteData.getCollectCount()));
	}

	@Override
	protected void onClose() {
	}

	@Override
	public void onClick(View v) {
		// Preview only: the note itself is left unchanged here, and just the label shows the
		// toggled state. E.g. not collected with 5 shows selected with 6, and collected with 5
		// shows 4.
		boolean flag = !noteData.isCollected();
		int count = noteData.getCollectCount();
		if (flag) {
			count++;
		} else {
			count--;
		}
		collectText.setText(getResources().getString(R.string.tk_note_do_collect, count));
		collectText.setSelected(flag);
		// Disabled so this label cannot start a second task until onTaskBack enables it again.
		collectText.setEnabled(false);
		collectTask = new NoteCollectTask(NoteItemView.this, (short) 512, noteData.getNoteId(),noteData.getTargetId(), noteData.getPaperId(), flag);
		// Saved before start() so they are already set, even if onTaskBack is called before start
		// returns.
		collectNote = noteData;
		collectPosition = mPosition;
		collectTask.start();
	}


	@Override
	public void onTaskBack(short taskCode) {
		// 512 matches the task code passed when the task was created.
		if (taskCode == 512) {
			// Result code 100 commits the toggle to the tapped note and sends 4660 with its position.
			// Any other result redraws from the unchanged note, which reverts the label. The label is
			// redrawn only while the row still shows that note.
			if (collectTask != null && collectText != null && collectNote != null) {
				boolean flag = collectNote.isCollected();
				int count = collectNote.getCollectCount();
				if (collectTask.status == 100) {
					flag = !flag;
					if (flag) {
						count++;
					} else {
						count--;
					}
					collectNote.setCollected(flag);
					collectNote.setCollectCount(count);
					if (mUIEventListener != null) {
						mUIEventListener.update((short) 4660, collectPosition);
					}
				}
				if (collectNote == noteData) {
					collectText.setText(getResources().getString(R.string.tk_note_do_collect, count));
					collectText.setSelected(flag);
				}
				// Re-enabled whatever the result, even if the row now shows another note.
				collectText.setEnabled(true);
			}
		}
	}

}
