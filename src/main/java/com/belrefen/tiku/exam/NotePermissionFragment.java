/*
 * Lets the user choose public or private for the note being edited, writes the choice straight
 * into NoteEditFragment.isPublic, and closes. onInit pre-checks the radio that matches the current
 * value and only then sets ready.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.tiku.R;

public class NotePermissionFragment extends BaseFragment2 implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup permissionGroup;
	private RadioButton publicRadio, lockRadio;
	/**
	 * False during onInit, so the setChecked call there is not taken as a choice and does not
	 * close the screen.
	 */
	private boolean ready = false;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_note_permission;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.tk_note_permiss_pub_radio) {
			if (ready) {
				// NoteEditFragment shows this value on its permission button in onResume and sends
				// it with the save.
				NoteEditFragment.isPublic = true;
				finish();
			}
		} else if (checkedId == R.id.tk_note_permiss_lock_radio) {
			if (ready) {
				NoteEditFragment.isPublic = false;
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gen_btn_topleft:
			finish();
			break;
		}
	}

	@Override
	public void onInit() {
		addBackImage();
		setTitle(R.string.tk_note_permiss_title);
		permissionGroup = (RadioGroup) root
				.findViewById(R.id.tk_note_permiss_group);
		permissionGroup.setOnCheckedChangeListener(this);
		publicRadio = (RadioButton) root
				.findViewById(R.id.tk_note_permiss_pub_radio);
		lockRadio = (RadioButton) root
				.findViewById(R.id.tk_note_permiss_lock_radio);
		// Pre-selecting here fires onCheckedChanged, which the ready flag still blocks.
		if (NoteEditFragment.isPublic) {
			publicRadio.setChecked(true);
		} else {
			lockRadio.setChecked(true);
		}
		ready = true;
	}

}
