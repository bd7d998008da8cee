/*
 * ListView of downloadable course items kept as a tree. rawDataList holds every item in tree
 * order. flattenItems rebuilds dataList with only the rows whose parents are open and hands it to
 * the CatalogListAdapter. A click either opens or closes a node and re-flattens, or, for items
 * with show type 3, toggles selection or starts a single download through the adapter. Events from
 * the adapter come back through update. Event 17 triggers a re-flatten; the download-finished
 * event is passed on to the outer listener set with setListener.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belrefen.course.R;
import com.belrefen.course.catalog.CatalogListAdapter;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.model.DownloadItem;
import com.belrefen.db.storage.SdCard;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display the list of the course catalog.
 */
public class CourseCatalogListView extends ListView implements
        AdapterView.OnItemClickListener, UiEventListener {

    /**
     * Storage path whose free space is checked before a single download; set through setLocation.
     */
    private String location;

    /**
     * Full tree in depth-first order; each item's hierarchy field gives its depth.
     */
    private List<DownloadItem> rawDataList;

    /**
     * Rows currently visible; flattenItems refills it, and it is passed to the adapter.
     */
    private List<DownloadItem> dataList;

    private CatalogListAdapter adapter;

    /**
     * Last clicked item, returned by getItem.
     */
    private DownloadItem item;

    /**
     * Outer listener that gets delete, space and download-finished events.
     */
    private UiEventListener listener;

    /**
     * 判断是否编辑
     */
    private boolean isEditMode;

    /**
     * Instantiates a new Course catalog list view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CourseCatalogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own row clicks and also serves as the adapter's event listener.
        setOnItemClickListener(this);
        rawDataList = new ArrayList<DownloadItem>();
        dataList = new ArrayList<DownloadItem>();
        adapter = new CatalogListAdapter(context, this);
        setAdapter(adapter);
    }

    private final long getCurrentAvailableSize() {
        return SdCard.getAvailableSize(location);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Remembers the clicked row so getItem can return it later.
        item = (DownloadItem) parent.getAdapter().getItem(position);

        // Type 1 rows never open or close; only show type 3 reacts.
        if (item.type == 1) {
            // type 1 items never expand; a click only selects or downloads
            if (isEditMode) {
                // 编辑模式
                switch (item.getShowType()) {
                    // When the adapter is in edit mode the row's selection flips and UI_DELETE is
                    // sent. Otherwise event 17 goes to the outer listener.
                    case 3:
                        if (this.adapter.isEditMode()) {
                            item.changeSelect();// 改变选中的状态
                            if (listener != null) {
                                listener.update(MyDownFragment.UI_DELETE);
                            }
                        } else {
                            if (listener != null) {
                                listener.update((short) 17);
                            }
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                }
            } else {

                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isEditMode()) {
                            item.changeSelect();// 改变选中的状态
                            if (listener != null) {
                                listener.update(MyDownFragment.UI_DELETE);
                            }
                        } else {// 进行单文件下载

                            // The button only carries the item, as its tag, into
                            // adapter.onClick.
                            final Button cell = (Button) view
                                    .findViewById(R.id.btn_download);
                            cell.setTag(item);
                            // The adapter's click handler reads the item from the button tag set
                            // above.
                            this.adapter.onClick(cell);
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

        } else {
            // Opening or closing a parent rebuilds the visible list from the top of the tree.
            if (item.hasChild) {
                item.turnOnOffChild();
                flattenItems(0, 0);
            }
            // Only an open show type 2 row is closed here; every other row ends up open, even on a
            // second click.
            if (item.getShowType() == 2 && item.isExpand()) {
                item.setExpand(false);
            } else {
                item.setExpand(true);
            }
            if (isEditMode) {
                // 是编辑模式
                switch (item.getShowType()) {
                    case 3:
                        if (this.adapter.isEditMode()) {
                            item.changeSelect();// 改变选中的状态
                            if (listener != null) {
                                listener.update(MyDownFragment.UI_DELETE);
                            }
                        } else {
                            if (listener != null) {
                                listener.update((short) 17);
                            }
                        }
                        this.adapter.notifyDataSetChanged();
                        break;
                }
            } else {
                switch (item.getShowType()) {

                    case 3:
                        if (this.adapter.isEditMode()) {
                            item.changeSelect();// 改变选中的状态
                            if (listener != null) {
                                listener.update(MyDownFragment.UI_DELETE);
                            }
                            // Only this selection path refreshes the adapter; the download path
                            // leaves that to adapter.onClick.
                            this.adapter.notifyDataSetChanged();
                        } else {


                            // 判断sd卡剩余空间是否够用
                            if (getCurrentAvailableSize() < 1000000L) {
                                listener.update(MyDownFragment.UI_SPACE_IS_NOT_ENOUGH);
                                return;
                            }
                            // 单文件点击下载
                            final Button cell = (Button) view
                                    .findViewById(R.id.btn_download);
                            cell.setTag(item);
                            adapter.onClick(cell);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Appends to dataList every item at the current depth, starting from indexInRawList. It
     * recurses into an item's children when showChild is set and stops at the first shallower
     * item. It returns the index where it stopped. Deeper items under a closed parent match
     * neither branch and are skipped. For example, with depths [0,1,1,0] and the first item open,
     * the top pass adds item 0 and recurses at depth 1 from index 1. That pass adds items 1 and 2,
     * breaks at index 3 and returns 3, so the top pass continues at 3 and adds item 3.
     */
    private int flattenItems(int hierarchy, int indexInRawList) {
        if (hierarchy == 0) {
            dataList.clear();
        }

        int p = indexInRawList;
        for (; p < rawDataList.size(); p++) {
            final DownloadItem item = rawDataList.get(p);
            // Flags are cleared on every pass so rows that were closed do not keep stale markers.
            item.isGroupEnd = false;
            item.isLastItem = false;

            if (hierarchy == item.hierarchy) {
                dataList.add(item);

                if (hierarchy == 0) {
                    // When a new top-level row is added, the row just before it, the last visible
                    // row of the previous group, is marked as the group's end.
                    if (dataList.size() > 1) {
                        dataList.get(dataList.size() - 2).isGroupEnd = true;
                    }
                }

                if (item.showChild) {
                    int q = flattenItems(hierarchy + 1, p + 1);
                    // q is always at least p+1, so p moves to the last consumed child and the
                    // loop's increment resumes after it.
                    if (q > p) {
                        p = q - 1;
                    }
                }
            } else if (hierarchy > item.hierarchy) {
                // a shallower level ends the current group
                break;
            }
        }

        // Only the top-level call marks the last row and passes the list to the adapter.
        if (hierarchy == 0) {
            if (dataList.size() > 0) {
                dataList.get(dataList.size() - 1).isLastItem = true;
            }
            if (isEditMode) {
                // When MyDownFragment.from is "mine", every top-level row is removed after the
                // flags are set. Both branches do this, so the adapter gets only the deeper rows.
                // The i-- keeps the next row from being skipped after a removal.
                if (MyDownFragment.from.equals("mine")) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).hierarchy == 0) {
                            dataList.remove(dataList.get(i));
                            i--;
                        }
                    }

                }
                adapter.replaceAll(dataList);
            } else {
                if (MyDownFragment.from.equals("mine")) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).hierarchy == 0) {
                            dataList.remove(dataList.get(i));
                            i--;
                        }
                    }

                }
                adapter.replaceAll(dataList);
            }
        }

        // Index of the first item not consumed at this depth, or the list size.
        return p;
    }

    /**
     * Gets course catalog adapter.
     *
     * @return the course catalog adapter
     */
    public CatalogListAdapter getCourseCatalogAdapter() {
        return adapter;
    }

    /**
     * Get data list.
     *
     * @return the list
     */
    public List<DownloadItem> getDataList() {
        return dataList;
    }

    /**
     * Get item.
     *
     * @return the download item
     */
    public DownloadItem getItem() {
        return item;
    }

    /**
     * Get raw data list.
     *
     * @return the list
     */
    public List<DownloadItem> getRawDataList() {
        return rawDataList;
    }

    /**
     * Sets class hour choose.
     *
     * @param isChoose the is choose
     */
    public void setClassHourChoose(boolean isChoose) {
        // Marks only visible rows at depth 3, and only when isChoose is true; passing false leaves
        // selections unchanged.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).hierarchy == 3) {
                if (isChoose) {
                    dataList.get(i).isSelecte = isChoose;
                }
            }
        }
        if (isEditMode) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(UiEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sets location.
     *
     * @param location the location
     */
    public final void setLocation(String location) {
        this.location = location;
    }

    /**
     * Event 17 from the adapter re-flattens the tree; the download-finished event is forwarded
     * unchanged.
     */
    @Override
    public void update(short event, Object... args) {
        switch (event) {

            case MyDownFragment.UI_DOWN_FINISH:
                listener.update(MyDownFragment.UI_DOWN_FINISH);
                break;
            case 17:
                flattenItems(0, 0);
                break;
            default:
                break;
        }

    }
}
