/*
 * Shows the lessons of one downloaded course with a storage bar, and lets the user select and
 * delete lessons. onInit takes the course from the shared DownloadStore list, which
 * MyDownYetFragment fills with a single entry, and gives that course's child list to the adapter.
 * The adapter reports taps back through update. Selections live in itemMap and in each item's
 * isSelecte flag, and edit mode is the static flag MyDownFragmentNew.isEdit. Deleting removes
 * files through MyDownFragmentNew.courseCtrl and prunes the same tree, and the screen closes once
 * no lessons remain.
 */
package com.belrefen.db.fragment;

import android.os.StatFs;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.course.R;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.db.adapter.KeLoadingAdapter;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.db.storage.StorageInfo;
import com.belrefen.util.DataRefreshCtrl;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.xutils.DownloadManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyDownYetDetailsFragment extends BaseFragment2 implements
		UiEventListener {

	private KeLoadingAdapter adapter;
	private TextView editTv;
	private Button btnChooseAll;
	private Button btnCancelDownload;
	private TextView totalCapacityTv;

	private String sdCardUrl = null;
	private String phoneUrl = null;

	private LinearLayout gpBottomDelete;
	private RelativeLayout gpBottomCapacity;

	private List<DownloadItem> downloadItemList;

	/**
	 * Holds the selected lessons keyed by fileName, so two lessons with the same fileName share
	 * one entry. Its size is the count shown on the delete button and is compared with
	 * getDownListCount to choose the label of the choose-all button.
	 */
	private Map<String, DownloadItem> itemMap = new HashMap<String, DownloadItem>();

	@Override
	protected int getBody() {
		return R.layout.ke_fm_yet_down_details;
	}

	@Override
	public void onInit() {
		super.onInit();
		// Only element 0 is used: its title becomes the page title and its children fill the list.
		// An empty or missing list asks DataRefreshCtrl for a refresh and closes the screen before
		// any view is looked up.
		downloadItemList = DownloadStore.getInstance().items;
		if (downloadItemList == null || downloadItemList.size() < 1) {
			DataRefreshCtrl.getInstance().refresh(1, false);
			finish();
			return;
		}
		addBackImage();
		editTv = (TextView) addRightText(R.string.text_editing);
		editTv.setOnClickListener(this);
		totalCapacityTv = (TextView) root.findViewById(R.id.tv_total_capacity);
		view1 = root.findViewById(R.id.view1);
		view2 = root.findViewById(R.id.view2);
		gpBottomDelete = (LinearLayout) root
				.findViewById(R.id.ll_bottom_delete);
		gpBottomCapacity = (RelativeLayout) root
				.findViewById(R.id.rl_bottom_capacity);
		btnChooseAll = (Button) root.findViewById(R.id.btn_choose_all);
		btnChooseAll.setOnClickListener(this);
		btnCancelDownload = (Button) root.findViewById(R.id.btn_deleted);
		btnCancelDownload.setOnClickListener(this);

		DownloadItem downItem = downloadItemList.get(0);
		setTitle(downItem.getmTitle());

		RecyclerView recyclerView = (RecyclerView) root
				.findViewById(R.id.gen_empty_data_container);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// 设置为false 下不编辑状态
		MyDownFragmentNew.isEdit = false;
		adapter = new KeLoadingAdapter(downItem.getDownloadItemList());
		adapter.setUIListener(this);
		 recyclerView.setAdapter(adapter);
		List<StorageInfo> storageList = SdCard.listAvaliableStorage(this
				.getActivity());
		// phoneUrl takes the first storage's path when one or two storages are listed. With none
		// or more than two it stays null, and the capacity text then shows zero remaining.
		if (storageList.size() == 1) {
			StorageInfo info = storageList.get(0);
			phoneUrl = info.path;
		} else if (storageList.size() == 2) {
			StorageInfo info = storageList.get(0);
			phoneUrl = info.path;
		}
		updateAvailableSize();

	}

	/**
	 * Removes every hierarchy-2 entry whose fileName matches deletedItem and recurses into the
	 * children of all other entries. iter is the iterator currently positioned on the parent of
	 * downLists, so when a removal empties downLists, iter.remove() drops that parent too. The
	 * top-level call passes null, so entries of downloadItemList itself are only emptied, never
	 * removed. Example: course → chapter → [lesson A]. Deleting A empties the chapter's list, so
	 * the chapter leaves the course's list, and the caller then finds the course empty.
	 */
	private void updateData(Iterator<DownloadItem> iter,
			List<DownloadItem> downLists, DownloadItem deletedItem) {
		if (downLists != null && downLists.size() > 0) {
			Iterator<DownloadItem> it = downLists.iterator();
			while (it.hasNext()) {
				DownloadItem item = it.next();
				if (item != null) {
					if (item.hierarchy == 2) {
						if (item.fileName
								.equals(deletedItem.fileName)) {
							it.remove();
							if(iter != null){
								if(downLists.size() == 0)
									iter.remove();
							}
						}
					} else {
						updateData(it,item.getDownloadItemList(), deletedItem);
					}
				}
			}
		}

	}

	private View view1;
	private View view2;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.gen_btn_topleft) {
			finish();
		} else if (vid == R.id.gen_btn_topright) {
			// Leaving edit mode clears the whole selection and unchecks every lesson. Entering it
			// only relabels the button and swaps the bottom bars.
			if (MyDownFragmentNew.isEdit) {
				MyDownFragmentNew.isEdit = false;
				itemMap.clear();
				setClassHourChoose(false);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);
			} else {
				MyDownFragmentNew.isEdit = true;
				editTv.setText(R.string.cancel);
				gpBottomCapacity.setVisibility(View.GONE);
				gpBottomDelete.setVisibility(View.VISIBLE);
			}
			// The button's text doubles as the choose-all state, so it is reset to choose-all
			// whenever nothing is selected.
			if (!("" + btnChooseAll.getText()).equals(getString(R.string.cho_all)) && itemMap.size() == 0) {
				btnChooseAll.setText(R.string.cho_all);
			}
			setClassHourButtonCounts();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (vid == R.id.btn_choose_all) {
			boolean isCheckAll;
			// Reads the current label as the state. If it says choose-all, every lesson is
			// selected and the label switches to invert; otherwise every lesson is cleared.
			if (("" + btnChooseAll.getText()).equals(getString(R.string.cho_all))) {
				btnChooseAll.setText(R.string.invert_selection);
				isCheckAll = true;
			} else {
				btnChooseAll.setText(R.string.cho_all);
				isCheckAll = false;
			}
			setClassHourChoose(isCheckAll);
			setClassHourButtonCounts();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (vid == R.id.btn_deleted) {
			if (itemMap.size() > 0) {
				Iterator<Map.Entry<String, DownloadItem>> iter = itemMap
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, DownloadItem> entry = iter.next();
					DownloadItem val = entry.getValue();
					// Deletes the stored file for each selected lesson, then prunes the lesson
					// from downloadItemList's tree so the list no longer counts it.
					MyDownFragmentNew.courseCtrl.deleteClassHour(val.id,
							DownloadManager.getInstance(getActivity()),
							getActivity(), val.fileName);
					updateData(null,downloadItemList, val);
				}
				itemMap.clear();
				setClassHourButtonCounts();
				MyDownFragmentNew.isEdit = false;
				setClassHourChoose(false);
				editTv.setText(R.string.text_editing);
				gpBottomCapacity.setVisibility(View.VISIBLE);
				gpBottomDelete.setVisibility(View.GONE);

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				toast(R.string.delete_success);
				// When the first course has no lessons left, this runs the same refresh-and-close
				// path as onInit.
				DownloadItem item = downloadItemList.get(0);
				if (item != null) {
					List<DownloadItem> downs = item
							.getDownloadItemList();
					if (downs == null || downs.size() < 1) {
						DataRefreshCtrl.getInstance().refresh(1, false);
						finish();
						return;
					}
				}

			} else {
				toast(R.string.delete_class);
			}
		}
	}

	@Override
	public void update(short msgId, Object... obj) {
		switch (msgId) {
		// Message 255 carries a lesson whose isSelecte flag decides whether it joins or leaves the
		// selection. Message 252 needs two arguments and is passed unchanged to this fragment's
		// own UI listener.
		case 255:

			if (obj != null && obj.length > 0) {
				DownloadItem item = (DownloadItem) obj[0];
				addDelectedClass(item);
			}
			break;
		case 252:

			if (obj != null && obj.length > 1) {
				mUIListener.update((short) 252, obj[0],
						obj[1]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新显示的储存空间
	 */
	private void updateAvailableSize() {
		long availableSize;
		availableSize = SdCard.getAvailableSize(phoneUrl);

		setTextViewValue(phoneUrl, totalCapacityTv, availableSize);
	}

	/**
	 * 设置视频占用的储存空间RelativeLayout的值设置
	 *
	 * @param path
	 * @param tv
	 * @param availableBlocks
	 */
	private void setTextViewValue(String path, TextView tv,
			long availableBlocks) {
		if (path != null) {
			try {
				StatFs statfs = new StatFs(path);
				if (statfs != null) {
					long size = statfs.getBlockSize(); // 每个block 占字节数
					long blockCount = statfs.getBlockCount(); // 基本单元
					availableBlocks = statfs.getAvailableBlocks(); // 可用单元数

					DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数

					// Converts sizes to gigabytes with two decimals. Example: a block size of 4096
					// with 2,621,440 blocks gives "10.00" total, and 655,360 available blocks give
					// "2.50".
					String total = df.format((float) blockCount * size / 1024 / 1024
							/ 1024);
					// 剩余可用大小
					String availableAmount = df.format((float) availableBlocks
							* size / 1024 // 换成K
							/ 1024// 换成M
							/ 1024);// 换成g
					// 让使用内存条的大小出现相应改变
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The formatted strings are parsed back so the bar weights match the text. In
					// the example, view1 gets weight 2.5 for free space and view2 gets 7.5 for
					// used space.
					lp.weight = df.parse(availableAmount).floatValue();
					view1.setLayoutParams(lp);
					// 未使用内存条的大小出现相应改变
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.weight = df.parse(total).floatValue()
							- df.parse(availableAmount).floatValue();
					view2.setLayoutParams(lp2);

					tv.setText(total + " G "
							+ String.format(getString(R.string.residue), availableAmount) + "G");
					tv.bringToFront();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// getString needs the fragment attached, so the fallback text is set only when
				// isAdded() is true.
				if (isAdded()) {
					tv.setText(String.format(getString(R.string.residue), "0"));
				}
			}
		} else {
			tv.setText(String.format(getString(R.string.residue), "0"));
		}
	}

	/**
	 * Only the item's flag decides the outcome: a set flag stores the item under its fileName, and
	 * a cleared flag removes that key. The delete count and the choose-all label are then
	 * refreshed.
	 */
	private void addDelectedClass(DownloadItem item) {
		if (!item.isSelecte) {
			item.isSelecte = false;
			itemMap.remove(item.fileName);
		} else {
			item.isSelecte = true;
			itemMap.put(item.fileName,
					item);
		}
		setClassHourButtonCounts();
		setClassHourChoAllBtn();
	}

	/**
	 * 设置课时全选按钮的显示状态
	 */
	private void setClassHourChoAllBtn() {
		int downloadCount = 0;
		downloadCount = getDownListCount();
		// When every lesson in the tree is selected, the button offers invert; otherwise it offers
		// choose-all.
		if (downloadCount == itemMap.size()) {
			setChooseAllText(true);
		} else {
			setChooseAllText(false);
		}

	}

	/**
	 * Counts the entries with show type 3 at every level: the children of any other entry are
	 * appended and walked in turn.
	 */
	private int getDownListCount() {
		int downloadCount = 0;
		if (downloadItemList != null) {
			List<DownloadItem> downloadLists = new ArrayList<DownloadItem>();
			List<DownloadItem> walked = new ArrayList<DownloadItem>(downloadItemList);
			for (int i = 0; i < walked.size(); i++) {
				DownloadItem down = walked.get(i);
				if (down.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
					downloadLists.add(down);
				} else if (down.getDownloadItemList() != null) {
					walked.addAll(down.getDownloadItemList());
				}
			}
			downloadCount = downloadLists.size();
		}
		return downloadCount;
	}

	/**
	 * 课时是否全选
	 * 
	 * @param isChoose
	 */
	private void setClassHourChoose(boolean isChoose) {
		recursiveDownloadList(downloadItemList, isChoose);
	}

	/**
	 * Walks the tree depth-first and skips null entries. Class-hour entries count as lessons and
	 * are added to or removed from itemMap with their flag set to match. All other entries are
	 * recursed into.
	 */
	private void recursiveDownloadList(List<DownloadItem> downLists,
			boolean isCheck) {
		if (downLists != null) {
			for (DownloadItem middle : downLists) {
				if (middle != null) {
					if (middle.getShowType() == DownloadItem.TYPE_CLASSHOUR) {
						if (isCheck) {
							itemMap.put(middle.fileName, middle);
						} else {
							itemMap.remove(middle.fileName);
						}
						middle.isSelecte = isCheck;
					} else {
						List<DownloadItem> downList = middle
								.getDownloadItemList();
						recursiveDownloadList(downList, isCheck);
					}
				}
			}

		}
	}

	/**
	 * 设置按钮的个数
	 */
	private void setClassHourButtonCounts() {
		setBtn(itemMap.size());
	}

	/**
	 * 设置底部按钮的个数
	 */
	private void setBtn(int count) {
		// Zero shows the bare delete label; otherwise the count is appended, so three selections
		// show the delete text followed by "(3)".
		if (count == 0)
			btnCancelDownload.setText(R.string.delete);
		else {
			String btnstr = getString(R.string.delete) + "(" + count + ")";
			btnCancelDownload.setText(btnstr);
		}
	}

	/**
	 * 设置课时全选按钮的显示状态
	 * 
	 * @param isChoose
	 */
	private void setChooseAllText(boolean isChoose) {
		if (isChoose) {
			btnChooseAll.setText(R.string.invert_selection);
		} else {
			btnChooseAll.setText(R.string.cho_all);
		}
	}
}
