/*
 * Lists the subjects from LiveManager over the screen, stores the tapped row's position as the
 * selected subject and closes. Tapping the container also closes it, and it closes at once when
 * there are no subjects.
 */
package com.belrefen.zhibo.fragment;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.account.model.Subject;
import com.belrefen.common.adapter.BaseListAdapter;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.adapter.LiveManager;

import java.util.List;

public class SelectSubjectFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private List<Subject> subjects;
	private ListView listView;

	@Override
	protected int getBody() {
		return R.layout.zb_fm_select_subject;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zb_select_subject_container) {
			finish();
			return;
		}
	}

	@Override
	public void onInit() {
		subjects = LiveManager.getInstance().getSubjects();
		if (subjects == null || subjects.size() < 1) {
			// The return stops setup, because the views below would otherwise be wired for an
			// empty list.
			finish();
			return;
		}
		listView = (ListView) root
				.findViewById(R.id.zb_select_subject_listview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(new SubjectAdapter(subjects));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This cast requires the list's parent to be a LinearLayout; the margin moves the list
			// below the status bar and the title bar.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
					.getLayoutParams();
			params.topMargin = getStatusBarHeight()
					+ getResources().getDimensionPixelSize(
							R.dimen.gen_height_titlebar);
			listView.setLayoutParams(params);
		}

		root.findViewById(R.id.zb_select_subject_container)
				.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is an index into getSubjects, where 0 is the added "全部直播" entry.
		LiveManager.getInstance().selectedSubject = position;
		finish();
	}

	private class SubjectAdapter extends BaseListAdapter<Subject> {

		public SubjectAdapter(List<Subject> list) {
			super(list);
		}

		@Override
		protected int getItemLayout(int type) {
			return R.layout.zb_item_select_subject;
		}

		@Override
		protected void bindItem(View view, int position) {
			((TextView) view.findViewById(R.id.zb_item_text))
					.setText(subjects.get(position).getName());
		}

	}

}
