/*
 * Shows downloaded courses in a three-column grid and stores a tapped course for
 * MyDownYetFragment's detail screen. setYetDownData may run before or after onInit. Before onInit
 * it only keeps the list, which onInit then gives to the adapter; after onInit it also refreshes
 * the adapter and the empty view. A tap arrives as event 4081, is written to DownloadStore, and is
 * then forwarded with sendUIEvent.
 */
package com.belrefen.db.fragment;

import android.widget.GridView;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载课程列表界面
 */
public class MyDownYetFragment extends BaseFragment implements UiEventListener {
	private CommonAdapter adapter;
	private GridView gridView;
	private EmptyController emptyCtrl;
	private List<DownloadItem> downloadItemList;

	@Override
	protected int getBody() {
		return R.layout.gen_empty_gridview;
	}

	@Override
	public void onInit() {
		super.onInit();
		emptyCtrl = new EmptyController();
		emptyCtrl.init(root);
		emptyCtrl.getEmptyView().setEnabled(false);
		emptyCtrl.setEmptyText(R.string.text_empty_course_no_loaded);

		gridView = emptyCtrl.getGridView();
		// Converts 12 density-independent pixels to pixels, used for the padding and for both cell
		// spacings.
		int padding = (int) (12 * AppConfig.density);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(padding);
		gridView.setHorizontalSpacing(padding);
		adapter = new CommonAdapter<DownloadItem>(downloadItemList,
				R.layout.ke_item_yet_down);
		adapter.setListener(this);
		gridView.setAdapter(adapter);

		if (downloadItemList == null || downloadItemList.size() < 1)
			emptyCtrl.showEmpty(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(short msgId, Object... obj) {
		switch (msgId) {
		case 4081:

			if (obj != null && obj.length > 0) {
				DownloadItem item = null;
				{
					Object tag = obj[0];
					if (tag instanceof DownloadItem) {
						item = (DownloadItem) tag;

						List<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();
						downloadItemList.add(item);
						// Replaces the shared list instead of adding to it, so
						// MyDownYetDetailsFragment finds exactly this course at index 0.
						DownloadStore.getInstance().items = downloadItemList;

						sendUIEvent((short) 4081);
					}
				}
			}
			break;
		}
	}

	/**
	 * 设置下载成功后课程列表数据
	 * 
	 * @param datas
	 */
	public void setYetDownData(List<DownloadItem> datas) {
		downloadItemList = datas;
		if (adapter == null)
			return;
		if (datas == null || datas.size() < 1) {
			adapter.clear();
			emptyCtrl.showEmpty(true);
		} else {
			emptyCtrl.showEmpty(false);
			adapter.setData(datas);
		}
	}

}
