/*
 * A controls overlay for the player. bindViews must be called first: it finds the views, wires the
 * clicks, labels three speed buttons from a string array, builds the playlist menu from
 * MediaManager.items and creates the slide animations. User actions go to the UiEventListener from
 * setListener as short event codes: 900 or 901 after panels are shown or hidden, 7 for download,
 * 902 to 904 for speed and 899 for a new playlist choice. The current item index lives in
 * MediaManager, which the panel reads and onItemClick changes; run scrolls the menu to it.
 */
package com.belrefen.course;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.util.ui.listener.UiEventListener;

import java.util.List;

/**
 * 视频播放控制面板
 */
public class MediaControlsPanel implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, Runnable {

    /**
     * The out animation slides a view up by h; the in animation slides it from -h back to 0. Both
     * last 200 ms and are shared by the playlist and the speed group.
     */
    private TranslateAnimation menuOutAnimation;
    private TranslateAnimation menuInAnimation;

    // 倍速按钮
    private static final int[] speedButtonIds = {R.id.media_beishu1, R.id.media_beishu2, R.id.media_beishu3};

    private View rightTopView;
    private TextView speedView;
    private View speedGroup;
    private ImageView downloadButton;
    private View downloadLine;
    // 倍速标签
    private String[] speedLabels;

    private ImageView menuButton;
    private ListView menuList;
    private CommonAdapter menuAdapter;
    private TextView videoNameView;
    private UiEventListener listener;

    /**
     * 计算播放列表动画
     *
     * @param layout 播放菜单容器
     */
    private void initAnimations(View layout) {
        // The layout's context must be an Activity, or this cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) layout.getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // h is the screen height minus two top/bottom bar heights. For example, 1920 px with a
        // 100 px bar gives 1920 - 200 = 1720.
        float h = dm.heightPixels
                - 2
                * layout.getContext().getResources()
                .getDimension(com.belrefen.media.R.dimen.media_top_bottom_height);
        // A negative y moves upward, so hiding slides the panel up off its place and showing
        // slides it back down.
        menuOutAnimation = new TranslateAnimation(0, 0, 0, -h);
        menuInAnimation = new TranslateAnimation(0, 0, -h, 0);
        menuOutAnimation.setDuration(200);
        menuInAnimation.setDuration(200);
    }

    private void scrollToSelected() {
        // The scroll is posted, so run executes after the current visibility change has been
        // processed.
        menuList.post(this);
    }


    public void hideSpeedGroup() {
        // isShown also needs every ancestor to be visible; otherwise nothing happens and no
        // animation plays.
        if (speedGroup.isShown()) {
            speedGroup.setVisibility(View.GONE);
            speedGroup.startAnimation(menuOutAnimation);
        }
    }

    /**
     * 绑定各控件
     *
     * @param layout 播放菜单容器
     */
    public void bindViews(View layout) {
        menuButton = (ImageView) layout
                .findViewById(com.belrefen.media.R.id.iv_media_top_menu);
        menuButton.setOnClickListener(this);

        // 下载 加入离线
        downloadButton = (ImageView) layout.findViewById(com.belrefen.media.R.id.img_download);
        downloadButton.setOnClickListener(this);
        downloadLine = layout.findViewById(R.id.download_line);

        // 倍速
        speedLabels = layout.getResources().getStringArray(com.belrefen.media.R.array.media_bei_shu);
        // speedLabels needs at least as many entries as there are speed buttons, three here.
        for (int i = 0; i < speedButtonIds.length; i++) {
            TextView btn = (TextView) layout.findViewById(speedButtonIds[i]);
            btn.setText(speedLabels[i]);
            btn.setOnClickListener(this);
        }
        videoNameView = (TextView) layout.findViewById(com.belrefen.media.R.id.tv_video_name);
        rightTopView = layout.findViewById(com.belrefen.media.R.id.right_top_view);
        speedView = (TextView) layout.findViewById(R.id.media_tv_beishu);
        speedView.setOnClickListener(this);
        speedGroup = layout.findViewById(R.id.media_beishu_group);
        View beishuLine = layout.findViewById(R.id.beisu_line);
        speedView.setVisibility(View.VISIBLE);
        beishuLine.setVisibility(View.VISIBLE);
        // Widths are read in a posted task because they are 0 before layout. For example, with
        // rightTopView 300, speedView 80 and lp.width 120, the margin is 300 - 40 - 60 = 200,
        // which centres the group under the speed label.
        speedGroup.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = rightTopView.getWidth();
                int speedWidth = speedView.getWidth();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) speedGroup
                        .getLayoutParams();
                lp.rightMargin = maxWidth - speedWidth / 2 - lp.width / 2;
            }
        });

        menuList = (ListView) layout.findViewById(com.belrefen.media.R.id.listview_menu);
        MediaManager manager = MediaManager.getInstance();

        List<MediaItem> list = manager.items;
        // With a null or empty list, no adapter or listeners are set, so refreshMenu and
        // onItemClick do nothing.
        if (null != list && list.size() > 0) {
            // MediaManager's index is assumed to be within the list's bounds.
            MediaItem item = list.get(manager.getIndex());
            if (item != null) {
                updateDownloadVisibility(item);
            }
            menuList.setOnItemClickListener(this);
            menuList.setOnScrollListener(this);
            menuAdapter = new CommonAdapter<>(list, R.layout.gp_titled_listitem);

            menuList.setAdapter(menuAdapter);
            menuList.setOnScrollListener(this);
            menuList.setOnItemClickListener(this);
        }
        // The animations are created last, so showMenu and hideSpeedGroup depend on bindViews
        // having run.
        initAnimations(layout);
    }

    public final void updateDownloadVisibility(MediaItem item) {
        // The download button and its separator line always change visibility together.
        if (item.canDownload()) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadLine.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
            downloadLine.setVisibility(View.GONE);
        }
    }

    public void setListener(UiEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置当前显示的  视频名
     *
     * @param name video name
     */
    public void setVideoName(String name) {
        if (null != videoNameView) {
            videoNameView.setText(name);
        }
    }

    /**
     * 设置播放列表显隐
     *
     * @param visible showing
     */
    public void showMenu(boolean visible) {
        if (visible) {
            // The state checks stop an animation from replaying when the menu is already in the
            // requested state.
            if (menuList.getVisibility() != View.VISIBLE) {
                menuList.setVisibility(View.VISIBLE);
                menuList.startAnimation(menuInAnimation);
            }
        } else {
            if (menuList.getVisibility() == View.VISIBLE) {
                menuList.setVisibility(View.GONE);
                menuList.startAnimation(menuOutAnimation);
            }
        }
        // The list scrolls to the selected item whether the menu is being shown or hidden.
        scrollToSelected();
    }

    /**
     * 刷新播放列表
     */
    public void refreshMenu() {
        if (null != menuAdapter) {
            menuAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_media_top_menu) {
            // This toggles the menu and then reports 900 if it ends up shown and 901 otherwise.
            showMenu(!(menuList.getVisibility() == View.VISIBLE));
            if (null != listener) {
                if (menuList.isShown()) {
                    listener.update((short) 900);
                } else {
                    listener.update((short) 901);
                }
            }

            // 隐藏倍速选择
            speedGroup.setVisibility(View.GONE);

        } else if (id == R.id.img_download) {//下载
            if (null != listener) {
                // Event 7 asks the listener to start a download and changes no views here.
                listener.update((short) 7);
            }
        } else if (id == R.id.media_tv_beishu) {//倍速切换
            if (speedGroup.isShown()) {
                speedGroup.setVisibility(View.GONE);
                speedGroup.startAnimation(menuOutAnimation);
            } else {
                speedGroup.setVisibility(View.VISIBLE);
                speedGroup.startAnimation(menuInAnimation);
            }
            if (null != listener) {
                // Visibility is reported after the toggle, so 900 means the speed group is now
                // visible.
                if (speedGroup.isShown()) {
                    listener.update((short) 900);
                } else {
                    listener.update((short) 901);
                }
            }
            // 隐藏播放列表
            menuList.setVisibility(View.GONE);
        } else {

            // 倍速
            for (int i = 0; i < speedButtonIds.length; i++) {
                // Button index 0 sends 902, 1 sends 903 and 2 sends 904. For example, tapping the
                // third button shows speedLabels[2], sends 904, hides the group and sends 901.
                if (v.getId() == speedButtonIds[i]) {
                    speedView.setText(speedLabels[i]);
                    if (null != listener) {
                        switch (i) {
                            case 1:
                                listener.update((short) 903);
                                break;
                            case 2:
                                listener.update((short) 904);
                                break;
                            default:
                                listener.update((short) 902);
                                break;
                        }
                    }
                    hideSpeedGroup();
                    if (null != listener) {
                        listener.update((short) 901);
                    }
                    // The loop stops at the first matching button id.
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuAdapter != null) {
            // Tapping the item already playing changes nothing and leaves the menu open.
            if (position == MediaManager.getInstance().getIndex()) {
                return;
            }

            menuList.setVisibility(View.GONE);
            // The list position is used directly as the MediaManager index, and the redraw shows
            // the new selection before 899 is sent.
            MediaManager.getInstance().setIndex(position);
            menuAdapter.notifyDataSetChanged();
            if (null != listener) {
                listener.update((short) 899);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listener != null) {
            // 900 is sent on every onScroll callback, which can fire many times during one
            // gesture.
            listener.update((short) 900);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void run() {
        // This scrolls over 200 ms so that the current item sits at the top with no offset.
        menuList.smoothScrollToPositionFromTop(MediaManager.getInstance().getIndex(), 0, 200);
    }
}
