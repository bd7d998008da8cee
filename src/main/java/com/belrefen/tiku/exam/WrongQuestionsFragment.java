/*
 * Reuses RecordListFragment's list for a given record type, with a back button that closes it; on
 * resume it reloads once whenever AppState.refreshWrong is set, clearing the flag first.
 */
package com.belrefen.tiku.exam;

import android.view.View;

import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;

public class WrongQuestionsFragment extends RecordListFragment implements
		View.OnClickListener {

	public WrongQuestionsFragment(int recordType) {
		super(recordType);
	}

	@Override
	protected int getBody() {
		return R.layout.tk_fm_wrong_questions;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onInit() {
		super.onInit();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppState.getInstance().refreshWrong) {
			AppState.getInstance().refreshWrong = false;
			reload();
		}
	}
}
