/*
 * Shows a list of categories loaded by a KnowledgeListTask; tapping one stores it in
 * AppState.currentCourse and closes the page. onInit builds the list through EmptyController and
 * styles the title view as a rounded pill showing the course title. It then either starts the load
 * or reuses categories kept from an earlier init. The load reports back through onTaskBack with
 * task id 1, which stops the refresh spinner, applies the result and clears loadTask. Pull to
 * refresh runs the same load again, and onClose cancels a load still in flight.
 */
package com.belrefen.tiku.exam;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.adapter.CategoryAdapter;
import com.belrefen.tiku.model.IcidSelectData;
import com.belrefen.tiku.task.KnowledgeListTask;
import com.belrefen.util.task.TaskListener;

import java.util.List;

public class CategoryFragment extends BaseFragment2 implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TaskListener {

	private SwipeRefreshLayout refreshLayout;
	private EmptyController helper;
	private ListView listView;

	/**
	 * Kept on the fragment across re-inits, so onInit reloads only while this is null; a logout
	 * result sets it back to null.
	 */
	private List<IcidSelectData> categories;
	private CategoryAdapter adapter;

	/**
	 * Holds the outstanding load; onTaskBack acts only while it is non-null and sets it to null
	 * once the result is handled.
	 */
	private KnowledgeListTask loadTask;

	@Override
	protected int getBody() {
		return R.layout.tk_fm_cat;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	public void onClose() {
		// Cancels the outstanding category load when the page closes.
		StringUtils.cancelTasks(loadTask);
	}

	@Override
	public void onInit() {
		View v = root.findViewById(R.id.gen_empty_data_container);
		v.setOverScrollMode(View.OVER_SCROLL_NEVER);

		addBackImage();
		setTitle("");
		Analytics.onEvent(mActivity, "tkCategory");

		// Sizes are in dp scaled by AppConfig.density: with density 2 the title is 52 px tall, 22
		// px above the bottom edge, with 100 px side margins.
		if (mTitleText != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (26 * AppConfig.density));
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = (int) (11 * AppConfig.density);
			params.leftMargin = (int) (50 * AppConfig.density);
			params.rightMargin = (int) (50 * AppConfig.density);
			mTitleText.setLayoutParams(params);
			mTitleText.setPadding((int) (10 * AppConfig.density), 0,
					(int) (10 * AppConfig.density), 0);

			mTitleText.setOnClickListener(this);
			int size = getResources().getDimensionPixelSize(
					R.dimen.gen_txt_intiltebtn);
			mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mTitleText.setText(AppState.getInstance().courseTitle);
			GradientDrawable bg = new GradientDrawable();
			// White at alpha 0x33 (51 of 255, about 20% opacity) behind the title text.
			bg.setColor(0x33FFFFFF);
			bg.setCornerRadius(24 * AppConfig.density);
			mTitleText.setBackgroundDrawable(bg);
		}

		helper = new EmptyController();
		helper.init(root);
		refreshLayout = helper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);
		listView = helper.getListView();
		listView.setOnItemClickListener(this);

		listView.setDivider(null);
		listView.setSelector(R.color.transparent);

		// On first init the categories are fetched; when they survived but the adapter was
		// dropped, the adapter is rebuilt from them with no network call.
		if (categories == null) {
			loadCategories();
		} else if (adapter == null) {
			adapter = new CategoryAdapter(categories, AppState.getInstance().courseTitle);
			listView.setAdapter(adapter);
		}

		// Resets the shared paper type to 0 on every init; QuestionFragment.submitPaper takes its
		// save branch when this is 0.
		AppState.getInstance().paperType = 0;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The chosen item is published through the static AppState.currentCourse; the page then
		// closes with no other action.
		AppState.currentCourse = (IcidSelectData) parent.getItemAtPosition(position);

		Analytics.onEvent(mActivity, "tkChooseCategory");
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskBack(short taskcode) {
		// The short packs both the task id and its result code, which TaskCode splits apart.
		short what = TaskCode.getTaskId(taskcode);
		short code = TaskCode.getResult(taskcode);

		switch (what) {
		case 1:
			// The spinner stops for every result, including failures.
			refreshLayout.setRefreshing(false);
			if (loadTask != null) {
				switch (code) {
				// Result 0 replaces the list; 4096 shows the task's own message; 8192 shows the
				// logout toast, drops the data so the next init reloads, and sends UI event 1000;
				// any other code shows a network error.
				case 0:
					categories = loadTask.dataList;
					adapter = new CategoryAdapter(categories, AppState.getInstance().courseTitle);
					listView.setAdapter(adapter);
					break;
				case 4096:
					toast(loadTask.message);
					break;
				case 8192:
					toast(R.string.gen_logout);
					categories = null;
					adapter = null;
					listView.setAdapter(null);
					sendUIEvent((short) 100);
					break;
				default:
					toast(R.string.gen_network_error);
					break;
				}
				loadTask = null;
			}
			break;
		}
	}

	/**
	 * The spinner starts only while attached to an activity, but the task starts regardless; its
	 * id 1 matches the case in onTaskBack.
	 */
	private void loadCategories() {
		if (mActivity != null) {
			refreshLayout.startRefresh(mActivity);
		}
		loadTask = new KnowledgeListTask(this, (short) 1);
		loadTask.start();
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int direction) {
		loadCategories();
	}
}
