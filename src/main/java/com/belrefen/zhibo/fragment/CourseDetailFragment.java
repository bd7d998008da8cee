/*
 * Shows the detail page for the live held in LiveManager.selectedItem and closes at once unless
 * that live exists with an id of at least 1. loadDetail starts a detail request with task id 100.
 * onTaskBack replaces both the local live and selectedItem with the fetched detail, then calls
 * showDetail. showDetail fills the header, the HTML summary, the optional series list, the price
 * and the bottom label, and starts a per-second countdown when the start time is still ahead. A
 * tap on the bottom bar goes to handleBottomClick, which chooses a UI event, opens the live room
 * or sends a booking request with task id 10, based on pay state and status. canBack stops the
 * countdown and cancels both requests.
 */
package com.belrefen.zhibo.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.common.ui.TabBar;
import com.belrefen.common.util.StringUtils;
import com.belrefen.util.task.TaskListener;
import com.belrefen.zhibo.R;
import com.belrefen.zhibo.ZhiboRoomActivity;
import com.belrefen.util.live.CurrentLiveHolder;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.adapter.SeriesAdapter;
import com.belrefen.zhibo.util.LiveUrlBuilder;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.belrefen.zhibo.request.LiveInfoRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * Shows one live taken from LiveManager.selectedItem, fetches its full detail, and turns the bottom
 * bar into the action that fits the live's pay state and status.
 */
public final class CourseDetailFragment extends BaseFragment2 implements AdapterView.OnItemClickListener, TabBar.OnTabCheckedChangeListener, TaskListener {

    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;
    private TextView teacherText;
    private TextView bookText;
    private TextView countdownText;
    private TextView priceText;
    private TextView operateText;

    private InnerWebView webView;
    private TabBar tabBar;
    private ViewFlipper flipper;
    private ListView listView;
    private View bottomLayout;

    /**
     * Kept after it finishes, because onTaskBack reads its liveInfo and showDetail reads its
     * seriesList.
     */
    private LiveInfoRequest detailTask;
    private BespeakLiveRequest bookTask;

    /**
     * Starts as LiveManager.selectedItem and is replaced by each fetched detail.
     */
    private LiveInfo liveInfo;
    /**
     * Created only when the live starts in the future. removeMessages(1) stops it, because each
     * tick schedules the next one with what 1.
     */
    private Handler countdownHandler;

    private void loadDetail() {
        showProgressDialog();
        // liveId is sent as a string, and the id 100 routes the result to case 100 in onTaskBack.
        detailTask = new LiveInfoRequest(this, (short) 100, liveInfo.liveId + "");
        detailTask.start();
    }

    private void handleBottomClick() {

        // The paywall applies only when the live needs payment, has not been bought, costs more
        // than zero and does not have status 5. For example, needPay true, isBuy false, price 9.9
        // and status 3 sends event 4 when logged out and 6 when logged in. The same live with
        // status 5 falls through to the switch and sends event 9.
        if (liveInfo.needPay && !liveInfo.isBuy
                && liveInfo.price > 0 && liveInfo.status != 5) {

            if (!AccountManager.getInstance().isLogin()) {
                sendUIEvent((short) 4);
            } else {
                // Event 6 is sent with this live published in LiveManager.selectedItem.
                LiveManager.getInstance().selectedItem = liveInfo;

                sendUIEvent((short) 6);
            }
        } else {
            // Statuses outside 1 to 7 match no case, so the tap does nothing.
            switch (liveInfo.status) {
                case 1:
                case 2:
                case 3:
                    // isNewLive 0 plays through a built URL stored in LiveManager.playUrl. Any
                    // other type opens ZhiboRoomActivity with the live handed over through
                    // CurrentLiveHolder.
                    if (liveInfo.isNewLive == 0) {
                        LiveManager.getInstance().playUrl = LiveUrlBuilder.build(mActivity, liveInfo);

                        sendUIEvent((short) 1);
                    } else {
                        CurrentLiveHolder.getInstance().setLive(liveInfo);
                        ZhiboRoomActivity.start(mActivity);
                    }
                    break;
                case 4:
                    // With an empty vid (no replay) the tap does nothing.
                    if (!StringUtils.isEmpty(liveInfo.vid)) {
                        LiveManager.getInstance().selectedItem = liveInfo;

                        sendUIEvent((short) 2);
                    }
                    break;
                case 5:
                    sendUIEvent((short) 9);
                    break;
                case 6:
                    toast(R.string.zb_bottom_yiyuyue);
                    break;
                case 7:
                    if (!AccountManager.getInstance().isLogin()) {
                        sendUIEvent((short) 4);
                    } else {
                        if (liveInfo.status != 6) {
                            bookTask = new BespeakLiveRequest(this, (short) 10, liveInfo.liveId + "");
                            bookTask.start();
                            // The bar stays disabled while the booking runs, which blocks repeated
                            // requests. onTaskBack enables it again only if the booking fails.
                            bottomLayout.setEnabled(false);
                        }
                    }
                    break;
            }
        }
    }

    private void showDetail() {
        // The summary is loaded as an HTML string with no base URL.
        webView.loadDataWithBaseURL(null, liveInfo.summary, "text/html", "UTF-8", null);
        if (liveInfo.isSeries) {
            tabBar.setVisibility(View.VISIBLE);
            flipper.setDisplayedChild(0);

            // The series list comes from the finished detail request. With no request or a null
            // list, the adapter is left as it was.
            if (detailTask != null) {
                List<LiveInfo> seriesList = detailTask.seriesList;

                if (seriesList != null) {
                    listView.setAdapter(
                            new SeriesAdapter(seriesList)
                    );
                }
            }
        }
        // The cover is loaded only while the fragment is resumed, so a detail that arrives at
        // another time leaves the cover unchanged.
        if (isResumed()) {
            Glide.with(this)
                    .load(liveInfo.imgUrl).placeholder(R.drawable.live_default_cover)
                    .into(coverImage);
        }
        titleText.setText(liveInfo.title);
        timeText.setText(liveInfo.formatTimeRange());

        teacherText.setText(liveInfo.teacherName);
        // getString needs the fragment to be attached. When it is not, the booked count is left as
        // it was.
        if (isAdded()) {
            bookText.setText(getString(R.string.zb_booked, liveInfo.countBespeak + ""));
        }

        // startTime is in seconds, so the current time is divided down from milliseconds to
        // compare with it.
        long currentTime = System.currentTimeMillis() / 1000;

        if (liveInfo.startTime > currentTime) {
            countdownText.setVisibility(View.VISIBLE);

            // The remaining time in whole seconds. For a start 3661 s from now this is about 3661,
            // and the first tick shows it as 3660.
            int seconds = (int) ((liveInfo.startTime * 1000L - System.currentTimeMillis()) / 1000L);
            countdownHandler = new CountdownHandler(seconds);
            // Sent without delay, so the countdown shows at once and then updates every second.
            countdownHandler.sendEmptyMessage(1);
        }

        // needPay alone selects the buy label. Status labels are used only for lives that are not
        // paid.
        if (liveInfo.needPay) {
            priceText.setText("￥" + liveInfo.price);
            operateText.setText(R.string.zb_buy_now);
        } else {
            if (liveInfo.price > 0) {
                priceText.setText("￥" + liveInfo.price);
            } else {
                priceText.setText(R.string.zb_free);
            }
            switch (liveInfo.status) {
                case 1:
                    operateText.setText(R.string.zb_bottom_coming);
                    break;
                case 2:
                    operateText.setText(R.string.zb_bottom_coming);
                    break;
                case 3: {
                    operateText.setText(R.string.zb_bottom_playing);
                    break;
                }
                case 4:
                    operateText.setText(R.string.zb_bottom_replay);
                    break;
                case 5:
                    operateText.setText(R.string.zb_bottom_end);
                    break;
                case 6: {
                    operateText.setText(R.string.zb_bottom_yiyuyue);
                    break;
                }
                case 7:
                    operateText.setText(R.string.zb_bottom_yuyue);
                    break;
            }
        }
    }

    @Override
    public void onTabCheckedChanged(TabBar tab, int check) {
        // Each tab index is used directly as the flipper child index, so the tab order must match
        // the order of the flipper's children.
        flipper.setDisplayedChild(check);
    }

    @Override
    public boolean canBack() {
        // Stops the countdown and cancels both requests before leaving. The method always allows
        // going back.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        StringUtils.cancelTasks(bookTask, detailTask);
        return true;
    }

    @Override
    protected final int getBody() {
        return R.layout.zb_course_detail;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            if (canBack()) {
                finish();
            }
        } else if (id == R.id.zb_bottom_layout) {
            handleBottomClick();
        } else if (id == R.id.gen_btn_topright) {
            // The top-right helper button sends event 9, the same event as a tap on a status-5
            // bottom bar.
            sendUIEvent((short) 9);
        }
    }


    @Override
    public void onClose() {
        super.onClose();
        // Clearing selectedItem after closing keeps a stale live from being read by the next
        // screen.
        LiveManager.getInstance().selectedItem = null;
    }

    @Override
    public void onInit() {
        this.setTitle(R.string.zb_detail_title);
        this.addBackImage();
        this.addRightText(R.string.gen_helper).setOnClickListener(this);

        coverImage = (ImageView) root.findViewById(R.id.zb_cover);

        titleText = (TextView) root.findViewById(R.id.zb_title_text);
        timeText = (TextView) root.findViewById(R.id.zb_time_text);
        teacherText = (TextView) root.findViewById(R.id.zb_teacher_text);
        bookText = (TextView) root.findViewById(R.id.zb_book_text);
        countdownText = (TextView) root.findViewById(R.id.zb_countdown_text);

        tabBar = (TabBar) root.findViewById(R.id.zb_tab);
        tabBar.setTabs(getResources().getStringArray(R.array.zb_detail_tab));
        tabBar.setOnTabCheckedChangeListener(this);

        flipper = (ViewFlipper) root.findViewById(R.id.zb_flipper);
        listView = (ListView) root.findViewById(R.id.zb_listview);
        listView.setOnItemClickListener(this);

        bottomLayout = root.findViewById(R.id.zb_bottom_layout);
        bottomLayout.setOnClickListener(this);

        priceText = (TextView) root.findViewById(R.id.zb_price_text);
        operateText = (TextView) root.findViewById(R.id.zb_oprate_text);

        webView = (InnerWebView) root.findViewById(R.id.zb_webview);
        // Together these settings fit the summary page to the view width in a single column.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same view. Returning true tells the web view that the
                // client has handled the URL.
                view.loadUrl(url);
                return true;// 返回true
            }
        });

        // Precondition: the caller sets selectedItem with an id of at least 1. Otherwise the screen
        // closes at once.
        liveInfo = LiveManager.getInstance().selectedItem;

        if (liveInfo != null && liveInfo.liveId >= 1) {
            loadDetail();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View convertView, int pos,
                            long id) {
        // The series paywall, unlike the bottom bar's, does not exclude status 5. It sends event 6
        // without a login check and without setting selectedItem.
        if (liveInfo.needPay && !liveInfo.isBuy
                && liveInfo.price > 0) {

            sendUIEvent((short) 6);
        } else {
            Object item = adapterView.getItemAtPosition(pos);
            if (item != null && item instanceof LiveInfo) {
                LiveInfo info = (LiveInfo) item;
                // Only replay items (status 4) with a non-empty vid open. Every other item
                // is ignored.
                if (!StringUtils.isEmpty(info.vid)
                        && info.status == 4) {
                    LiveManager.getInstance().selectedItem = info;

                    sendUIEvent((short) 2);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // needRefresh works once: it is cleared before the reload, and lastRefreshTime is zeroed
        // just as a successful booking does. The running countdown is stopped first, because
        // showDetail starts a new one.
        if (LiveManager.getInstance().needRefresh) {
            LiveManager.getInstance().needRefresh = false;
            LiveManager.lastRefreshTime = 0;

            if (countdownHandler != null) {
                countdownHandler.removeMessages(1);
            }
            loadDetail();
        }
    }

    @Override
    public void onTaskBack(short flag) {
        // The dialog is hidden for every result, including the booking request, which never showed
        // one.
        hideProgressDialog();
        // flag packs the task id and the result code, and TaskCode splits them apart.
        short command = TaskCode.getTaskId(flag);
        flag = TaskCode.getResult(flag);
        switch (command) {
            case 100:
                // The fetched detail replaces selectedItem. A null detail closes the screen.
                liveInfo = detailTask.liveInfo;
                LiveManager.getInstance().selectedItem = detailTask.liveInfo;

                if (liveInfo != null) {
                    showDetail();
                } else {
                    finish();
                }
                break;
            case 10:
                if (bookTask != null) {
                    // The server message is shown for success and failure alike.
                    toast(bookTask.message);

                    // Result 0 means the booking succeeded. Only the label changes, with no reload
                    // of the detail. A failed booking enables the bottom bar again for a retry.
                    if (flag == 0) {
                        operateText.setText(getString(R.string.zb_bottom_yiyuyue));
                        LiveManager.lastRefreshTime = 0;
                    } else {
                        bottomLayout.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts down from remainSeconds on each what-1 message. It decrements before showing the
     * value, so the last text shown is 0 seconds, and it stops scheduling once the count goes
     * below zero.
     */
    class CountdownHandler extends Handler {

        private int remainSeconds;

        public CountdownHandler(int remainSeconds) {
            this.remainSeconds = remainSeconds;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                remainSeconds--;
                if (remainSeconds >= 0) {
                    // Splits the count into days, hours, minutes and seconds. For example, 90061
                    // decrements to 90060, which gives 1 day, 1 hour, 1 minute and 0 seconds.
                    int days = remainSeconds / 86400;
                    int hours = (remainSeconds % 86400) / 3600;
                    int mins = (remainSeconds % 86400 % 3600) / 60;
                    // A plain modulo by 60 is enough here, because 86400 and 3600 are both
                    // multiples of 60.
                    int seconds = remainSeconds % 60;

                    countdownText.setText(getString(R.string.zb_countdown, days + "", hours + "", mins + "", seconds + ""));
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

}
