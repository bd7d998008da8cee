/*
 * Runs the app's home screen as a fragment: onInit wires the views and the hidden web view, starts
 * a popup-ad task and the first home-data and exam-list requests, and onTaskBack takes each result
 * by task id and fills the ad carousel, exam countdown, sign-in label, live card, recommended
 * lives and exam list. The home data is cached in HomeDataHolder, and the click handlers (onClick,
 * onItemClick, update, onEvent) read it back to decide which screen to open. currentLive is shared
 * by the live card, the adapters' events and the booking path in handleLiveClick, whose request
 * 409 updates it on success. Each task field is set to null once its callback has run, which makes
 * repeated or stale callbacks return early, and onClose cancels whatever is still pending.
 */
package com.belrefen.home.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.AscendingTextView;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.catalog.DownloadStore;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.db.UserPreferences;
import com.belrefen.home.adapter.AdPagerAdapter;
import com.belrefen.home.adapter.EntranceAdapter;
import com.belrefen.home.adapter.ExamAdapter;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.adapter.LiveCourseAdapter;
import com.belrefen.home.model.AdPopupData;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.task.HomeDataTask;
import com.belrefen.home.task.PopupAdTask;
import com.belrefen.home.widget.ADBarView;
import com.belrefen.index.task.InfoReadTask;
import com.belrefen.index.page.InterstitialHolder;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.media.MediaManager;
import com.belrefen.order.adapter.OrderPayManager;
import com.belrefen.pay.order.OrderInfo;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.ExamItem;
import com.belrefen.tiku.task.ExamListTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.data.HomeDataFactory;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.popup.PopupChecker;
import com.belrefen.util.ui.BaseFragment;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.belrefen.zhibo.adapter.LiveManager;
import com.belrefen.zhibo.util.LiveUrlBuilder;
import com.belrefen.zhibo.model.LiveInfo;
import com.belrefen.zhibo.request.BespeakLiveRequest;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.CourseActivity;
import com.ixberix.tiku.zcsws.CourseDetailsActivity;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.GenseeLiveActivity;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.OptionActivity;
import com.ixberix.tiku.zcsws.PickChapterMediaActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.TikuActivity;
import com.ixberix.tiku.zcsws.WebViewActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * The fragment is its own callback for grid taps, pull-to-refresh, task results, adapter UI events
 * and pay events, and it is also the Runnable that hides the letter view after a delay.
 */
public class HomeFragment2 extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, TaskListener, UiEventListener, MediaEventListener, Runnable {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Non-null only while a home-data request is outstanding; onTaskBack sets it to null after
     * handling case 515.
     */
    private HomeDataTask homeDataTask;
    /**
     * Last exam list received; event 528 hands the whole list to AppState.
     */
    private List<ExamItem> examList;
    /**
     * Non-null only while an exam-list request is outstanding; cleared at the end of case 520.
     */
    private ExamListTask examListTask;
    private ExamAdapter examAdapter;
    /**
     * Started once in onInit; set to null after its 514 result is handled, and only when mActivity
     * is still set.
     */
    private PopupAdTask popupTask;
    private TextView signinText;
    private TextView titleText;
    /**
     * Shows the day count set by updateCountdown; tapping it leads to the account screens.
     */
    private AscendingTextView accuracyText;

    private LinearLayout liveLayout;
    private TextView liveOrderText, liveTimeText, liveTitleText;
    private RecyclerView liveListView, examListView;
    private LiveCourseAdapter recommendAdapter;
    private TextView examTitleText;
    /**
     * Set from the first item of the home live list, from a tapped live item (event 4094), or by
     * handleLiveClick before booking; the 409 callback marks this object as booked.
     */
    private LiveInfo currentLive;
    /**
     * Reused for both lists; after onInit it refers to the exam list's manager.
     */
    private LinearLayoutManager linearManager;
    /**
     * Made visible when home data carries a letter, and hidden again on tap or 10 seconds later by
     * run.
     */
    private View letterView;
    private LinearLayout liveContentLayout, subscribeLayout;
    private LinearLayout allTestLayout;
    private ADBarView adBarView;
    private WebView webView;
    /**
     * Token seen when last checked; showContent fetches it again while it is empty and calls
     * updateUserInfo once it turns non-empty.
     */
    private String accountToken;
    /**
     * Set to 1 when the next request comes from pull-to-refresh or stale data; passed to
     * HomeDataTask and reset to 0 after each request.
     */
    private int pendingRefresh;
    private OrderInfo orderInfo;
    /**
     * Booking request from handleLiveClick; cleared in the 409 callback and cancelled in onClose.
     */
    private BespeakLiveRequest bookLiveTask;

    @Override
    protected int getBody() {
        return R.layout.home_fm_new;
    }

    /**
     * Assigns every view field used later, including titleText and refreshLayout, which
     * showContent and requestHomeData use directly, so those two methods rely on this running
     * first.
     */
    @Override
    public void onInit() {
        super.onInit();
        root.findViewById(R.id.sv).setOverScrollMode(View.OVER_SCROLL_NEVER);
        titleBar.setVisibility(View.GONE);
        root.findViewById(R.id.home_rl_exam_time).setOnClickListener(this);
        // On KitKat and later the title group moves down by three quarters of the status bar
        // height; a 24 px status bar gives 24 * 3 / 4 = 18 px of top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleGroup = (RelativeLayout) root.findViewById(R.id.home_title_group);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) titleGroup.getLayoutParams();
            lParams.topMargin = getStatusBarHeight() * 3 / 4;
            titleGroup.setLayoutParams(lParams);
        }
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.home_refreshlayout);
        refreshLayout.setDirection(1);
        refreshLayout.setOnRefreshListener(this);
        letterView = root.findViewById(R.id.home_po_letter);
        letterView.setOnClickListener(this);

        ScrollLessGridView entranceGrid = (ScrollLessGridView) root.findViewById(R.id.home_entrance_grid);
        entranceGrid.setOnItemClickListener(this);
        entranceGrid.setAdapter(new EntranceAdapter(mActivity));
        signinText = (TextView) root.findViewById(R.id.home_signin);
        signinText.setOnClickListener(this);
        root.findViewById(R.id.home_into_kaojing).setOnClickListener(this);
        // This id belongs to the media module's R class, and onClick matches the same id.
        root.findViewById(com.belrefen.media.R.id.gen_btn_topleft).setOnClickListener(this);
        root.findViewById(R.id.home_btn_topright).setOnClickListener(this);
        accuracyText = (AscendingTextView) root.findViewById(R.id.home_accuracy);
        accuracyText.setOnClickListener(this);
        allTestLayout = (LinearLayout) root.findViewById(R.id.home_ll_all_test_point);
        subscribeLayout = (LinearLayout) root.findViewById(R.id.home_subscribe_column);

        adBarView = (ADBarView) root.findViewById(R.id.home_adview);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adBarView.getLayoutParams();
        // Keeps the ad bar at a 105:363 ratio to the screen width minus 20 dp; a 1080 px screen at
        // density 3 gives (1080 - 60) * 105 / 363 = 295 px after integer division.
        lp.height = (StringUtils.getScreenSize(mActivity).x - (int) (20 * AppConfig.density)) * 105 / 363;
        adBarView.requestLayout();

        examTitleText = (TextView) root.findViewById(R.id.home_tv_kaojing_title);

        liveOrderText = (TextView) root.findViewById(R.id.home_live_order_num);
        liveLayout = (LinearLayout) root.findViewById(R.id.home_live_ll);
        liveTimeText = (TextView) root.findViewById(R.id.home_live_time);
        liveTitleText = (TextView) root.findViewById(R.id.home_live_title);
        liveContentLayout = (LinearLayout) root.findViewById(R.id.home_lvie_content);
        liveContentLayout.setOnClickListener(this);
        root.findViewById(R.id.home_live_look_all).setOnClickListener(this);
        liveListView = (RecyclerView) root.findViewById(R.id.home_rv_ke_zhibo_list);
        linearManager = new LinearLayoutManager(mActivity);
        linearManager.setOrientation(LinearLayout.HORIZONTAL);
        liveListView.setLayoutManager(linearManager);
        liveListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        liveListView.setHasFixedSize(true);

        examListView = (RecyclerView) root.findViewById(R.id.home_rv_examination_list);
        // A new manager is created because a LayoutManager already attached to one RecyclerView
        // cannot be attached to a second one.
        linearManager = new LinearLayoutManager(mActivity);
        linearManager.setOrientation(LinearLayout.HORIZONTAL);
        examListView.setLayoutManager(linearManager);
        examListView.setHasFixedSize(true);
        examListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        root.setBackgroundResource(com.belrefen.media.R.color.transparent);
        webView = (WebView) root.findViewById(R.id.web_view);
        // Kept hidden; it is used only to load the VIP url when the home result has vipType 1.
        webView.setVisibility(View.GONE);

        webView.removeJavascriptInterface("searchBoxJavaBredge_");
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // https links load in this same view and return true; mqqwpa links are stored in
        // preferences under "QQWebUrl" and return false so the WebView handles them; any other url
        // returns true and is not loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean flag = true;
                if (url.startsWith("https://")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("mqqwpa://")) {
                    UserPreferences.setSharedPreData(mActivity, "QQWebUrl", url);
                    flag = false;
                }
                return flag;
            }
        });

        // Its result comes back to onTaskBack as task 514.
        popupTask = new PopupAdTask(this, (short) 514, 10);
        popupTask.start();
        // Flag 3 set means the home data is current; screens clear it when it goes stale, and
        // showContent then reloads.
        AppSettings.getInstance().setFlag(3, true);
        // Captured here so showContent can tell when a user has logged in since.
        accountToken = AccountManager.getInstance().getToken();
        titleText = (TextView) root.findViewById(R.id.home_titleText);
        // First load, sent with pendingRefresh still 0.
        requestHomeData();
    }

    // Remaining whole days until the given time (seconds)
    private int updateCountdown(long countdown) {
        int day = 0;
        // A non-positive time, or one already past, ends as 0 remaining milliseconds and shows 0
        // days.
        if (countdown > 0) {
            // The argument is in seconds, so it is scaled to milliseconds before the current time
            // is subtracted.
            countdown = countdown * 1000 - System.currentTimeMillis();
            if (countdown <= 0) {
                countdown = 0;
            }
        } else {
            countdown = 0;
        }
        if (countdown > 0) {
            // Partial days round up: an exam 36 hours away gives 129,600,000 / 86,400,000 = 1.5,
            // shown as 2, and one millisecond left still shows 1.
            day = (int) Math.ceil(countdown / (24.0 * 60 * 60 * 1000));
        }
        accuracyText.setNumber(day);
        return day;
    }

    /**
     * Puts the icon to the right of the base class's mTitleText with 12 px padding; the bounds
     * must be set first because setCompoundDrawables draws with the drawable's own bounds.
     */
    private void setTitleDrawable(int res) {
        if (mTitleText != null) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(),res);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleText.setCompoundDrawablePadding(12);
            mTitleText.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Fills the ad carousel from the home data and updates the exam countdown; a list of one ad
     * does not loop, two or more loop, and an empty or null list clears and hides the bar.
     */
    private void showHomeData(HomeData data) {
        List<HomeData.HomeCourse> list = data.getAdList();
        if (list != null && list.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(list);
            adapter.setUiEventListener(this);
            if (list.size() < 2) {
                adapter.setNoLoop(true);
            } else {
                adapter.setNoLoop(false);
            }
            adBarView.setAdapter(adapter);
            adBarView.setVisibility(View.VISIBLE);
        } else {
            adBarView.clear();
            adBarView.setVisibility(View.GONE);
        }
        updateCountdown(data.getExamTime());
    }

    // 处理直播相关事件
    private void handleLiveClick(LiveInfo current) {
        // The purchase branch is skipped when the live is bought, free (price 0 or less) or has
        // status 5; status 5 always lands in case 5 of the switch.
        if (current.isBuy || current.price <= 0 || current.status == 5) {
            switch (current.status) {
                case 2:
                case 7: // 预约直播
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountActivity.start(mActivity, (short) 1);
                    } else {
                        showProgressDialog();
                        // currentLive is saved before start so the 409 callback can mark this live
                        // as booked and raise its booking count.
                        bookLiveTask = new BespeakLiveRequest
                                (this, (short) 409, "" + current.liveId);
                        currentLive = current;
                        bookLiveTask.start();
                    }
                    break;
                case 4: // 直播播放
                    MediaManager.getInstance().setLive(current);
                    KeFullScreenMediaActivity.launch((short) 0, mActivity);

                    break;
                case 5:
                    if (AccountManager.getInstance().vipType == 1) {
                        StringUtils.openService(mActivity);
                    } else if (!StringUtils.isEmpty(AccountManager.getInstance().vipUrl)) {
                        WebViewActivity.start(AccountManager.getInstance().vipUrl, mActivity);
                    }
                    Analytics.onEvent(mActivity,"Zixun");
                    break;
                default:
                    // Times are compared in seconds: a live starting at now + 1200 gives diff 1200
                    // < 1800 and is entered, and one that has already started gives a negative
                    // diff and is entered too.
                    int now = (int) (System.currentTimeMillis() / 1000);
                    long diff = current.startTime - now;
                    if (current.status == 3 || diff < 30 * 60) {
                        // Room ids above 1000 open the Gensee player; lower ids open a web page
                        // built by LiveUrlBuilder.
                        if (current.genseeRoomId > 1000) {
                            GenseeLiveActivity.start(current.genseeRoomId, mActivity);
                        } else {
                            WebViewActivity.startLive(LiveUrlBuilder.build(mActivity, current), getActivity());
                        }
                    }
                    break;
            }

        } else {//购买
            // Buying needs a logged-in user with a valid mobile number; otherwise the login screen
            // or a bind-phone toast is shown and no order is made.
            if (!AccountManager.getInstance().isLogin()) {
                AccountActivity.start(mActivity, (short) 1);
            } else {
                String phone = AccountManager.getInstance().getPhone();
                if (!StringUtils.isMobile(phone)) {
                    toast(R.string.order_bind_phone);
                } else {
                    showProgressDialog();
                    // orderInfo is kept in a field because onEvent type 171 later opens the
                    // pay page with it.
                    orderInfo = new OrderInfo();
                    orderInfo.sourceType = 1;
                    orderInfo.price = "" + current.price;
                    orderInfo.courseName = current.title;
                    orderInfo.createTime = current.liveId;
                    orderInfo.remark = AccountManager.getInstance().getUserId();
                    orderInfo.extra = AccountManager.getInstance().getPhone();
                    // The pay flow reports back through onEvent with this fragment as listener.
                    OrderPayManager.getInstance().startPayTask(orderInfo, this);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 of the entrance grid open chapter media, smart practice (login
        // required), paper building and past papers; other positions do nothing.
        switch (position) {
            case 0:
                PickChapterMediaActivity.start(mActivity);
                break;
            case 1:
                if (AccountManager.getInstance().isLogin()){
                    startTikuPractice((short) 161, 1, "smart", mActivity);
                }else {
                    AccountActivity.start(mActivity, (short) 1);
                }
                break;
            case 2:
                startTikuPractice((short) 3, 3, "zujuan", mActivity);
                break;
            case 3:
                startTikuPractice((short) 3, 3, "zhenti", mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * A mode of 0 or less leaves the current start mode unchanged. event is only the analytics
     * event name.
     */
    private void startTikuPractice(short cmd, int mode, String event, Activity act) {
        if (mode > 0) {
            AppState.getInstance().startMode = mode;
        }
        TikuActivity.start(act, cmd);
        Analytics.onEvent(act,event);
    }

    /**
     * Dispatches on view id; ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.belrefen.media.R.id.gen_btn_topleft:
                if (mUIListener != null) {
                    mUIListener.update((short) 240);
                }
                break;
            // The dropdown dialog opens only once subjects are loaded, and the arrow icon switches
            // to point up first.
            case com.belrefen.tiku.R.id.titleText:

                if (AppConfig.subjects != null) {
                    setTitleDrawable(R.drawable.home_ic_triangle_up);
                    CustomDialogActivity.show(mActivity, (short) 1);
                }
                break;

            case R.id.home_signin:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity.start(mActivity, (short) 1);
                } else {
                    Analytics.onEvent(mActivity,"DailyCheck");
                    OptionActivity.start(mActivity, (short) 581);
                }
                break;
            case R.id.home_btn_topright:
                // vipType and vipUrl are filled in by the 515 callback; with vipType 1 the service
                // screen opens, otherwise the VIP page opens only if a url is stored.
                if (AccountManager.getInstance().vipType == 1) {
                    StringUtils.openService(getActivity());
                } else if (!StringUtils.isEmpty(AccountManager.getInstance().vipUrl)) {
                    WebViewActivity.start(AccountManager.getInstance().vipUrl, getActivity());
                }
                break;
            // Both the exam row and the countdown open account screen 18 for a logged-in user and
            // the login screen otherwise.
            case R.id.home_rl_exam_time:
            case R.id.home_accuracy:
                if (AccountManager.getInstance().isLogin()) {
                    AccountActivity.start(mActivity, (short) 18);
                } else {
                    AccountActivity.start(mActivity, (short) 1);
                }
                break;
            // Reads the cached home data rather than a field, so the tap does nothing until a home
            // result has been stored.
            case R.id.home_po_letter:
                HomeData homeData = HomeDataHolder
                        .getInstance().getHomeData(mActivity);
                if (homeData != null) {
                    HomeData.HomeCourse letter = homeData.getLetter();
                    if (letter != null) {
                        // Task 2048 has no case in onTaskBack, so its result is not handled here.
                        new InfoReadTask(this, (short) 2048, letter
                                .getId()).start();
                        letterView.setVisibility(View.GONE);
                        // The cached unread count is decremented in place and never goes below 0.
                        if (homeData.getUnreadCount() > 0) {
                            homeData.setUnreadCount(homeData.getUnreadCount() - 1);
                        }
                        WebViewActivity.start(letter.getUrl(), letter.getTitle(), mActivity);
                    }
                }
                break;
            case R.id.home_into_kaojing:
                homeData = HomeDataHolder
                        .getInstance().getHomeData(mActivity);
                if (homeData != null) {
                    Analytics.onEvent(mActivity, "cpaKaoJing");
                    WebViewActivity.start(homeData.getKaojingUrl(),
                            homeData.getKaojingTitle(), (byte) 3, mActivity);
                }
                break;
            case R.id.home_lvie_content:
                Analytics.onEvent(mActivity,"homeLatestLive");
                // currentLive is null here if no home result with a live list has arrived yet.
                LiveManager.getInstance().selectedItem = currentLive;
                ZhiboActivity.start(mActivity, (short) 3);
                break;
            case R.id.home_live_look_all:
                Analytics.onEvent(mActivity,"homeAllLive");
                ZhiboActivity.start(mActivity, (short) 1);
                break;
            default:
                break;
        }

    }

    /**
     * Marks the request as a user refresh before reloading.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout swipeRefreshLayout, int mode) {
        pendingRefresh = 1;
        requestHomeData();
    }

    private void requestHomeData() {
        // The spinner started here is stopped at the top of the 515 callback.
        refreshLayout.startRefresh(mActivity);
        // Any earlier home or exam list request is cancelled, so only the newest result reaches
        // onTaskBack.
        // That callback ignores 515 results once homeDataTask is null.
        if (homeDataTask != null) {
            homeDataTask.cancel();
        }
        homeDataTask = new HomeDataTask(this, pendingRefresh, (short) 515);
        homeDataTask.start();
        StringUtils.cancelTasks(examListTask);
        examListTask = new ExamListTask(this, (short) 520);
        examListTask.start();
        // Reset after starting, so only this request carries the refresh flag.
        pendingRefresh = 0;
    }

    /**
     * Runs each time the page is shown; it reloads only when flag 3 has been cleared, sending that
     * reload with pendingRefresh 1.
     */
    @Override
    public void showContent() {
        super.showContent();
        titleText.setText(AccountManager.getInstance().getNickname());
        if (!AppSettings.getInstance().getFlag(3)) {
            if (recommendAdapter != null) {
                // Redraws the first recommended item before the reload.
                recommendAdapter.notifyItemChanged(0);
            }
            pendingRefresh = 1;
            requestHomeData();
            if (StringUtils.isEmpty(accountToken)) {
                accountToken = AccountManager.getInstance().getToken();
                if (!StringUtils.isEmpty(accountToken)) {
                    AccountManager.getInstance().updateUserInfo(mActivity);
                }
            }
        }
        // Subjects are loaded from HomeDataFactory when they are missing or empty.
        if (AppConfig.subjects == null || AppConfig.subjects.size() < 1) {
            AppConfig.subjects = HomeDataFactory.loadSubjects(getActivity());
        }
    }

    /**
     * Returns early when no home data is cached; otherwise it redraws the ad bar and countdown
     * from the cache.
     */
    private void showSigninState() {
        HomeData data = HomeDataHolder.getInstance().getHomeData(mActivity);
        if (data == null) {
            return;
        }
        showHomeData(data);
        // getString needs the fragment to be attached, so the sign-in label is updated only while
        // it is added.
        if (isAdded()) {
            signinText.setVisibility(View.VISIBLE);
            if (data.isSigned()) {
                // When signed in, the continuous-days count is formatted into the home_signin
                // string; otherwise the not-signed text is shown.
                signinText.setText(String.format(
                        getString(R.string.home_signin),
                        data.getContinuousDays()));
            } else {
                signinText.setText(getString(R.string.home_signin_not));
            }
            signinText.setEnabled(true);
        }
        updateCountdown(data.getExamTime());
    }

    /**
     * The combined code is split into a task id and a result code; result 0 reads the task's data,
     * and 8192 on home or exam requests logs the user out.
     */
    @Override
    public void onTaskBack(short taskCode) {
        short type = TaskCode.getTaskId(taskCode);
        short code = TaskCode.getResult(taskCode);
        switch (type) {
            case 515:
                // The spinner stops on every 515 callback, including ones that then return early.
                refreshLayout.setRefreshing(false);
                if (homeDataTask == null) {
                    return;
                }
                switch (code) {
                    case 0:
                        HomeData home = homeDataTask.getResult();
                        if (home == null) {
                            return;
                        }
                        // Caching, saving the raw response and updating the sign-in area happen
                        // only while mActivity is set; clearActivity turns them off.
                        if (mActivity != null) {
                            HomeDataHolder.getInstance().setHomeData(home);
                            HomeDataFactory.save(mActivity,
                                    homeDataTask.responseData);
                            if (!StringUtils.isEmpty(home.getKaojingTitle())) {
                                examTitleText.setText(home
                                        .getKaojingTitle());
                            }
                            AccountManager.getInstance().vipType = home.getVipType();
                            // With vipType 1 the VIP url is loaded into the hidden web view and
                            // the stored vipUrl is left as it was; any other type stores the url
                            // for the top-right button.
                            if (home.getVipType() == 1) {
                                webView.loadUrl(home.getVipUrl());
                            } else {
                                AccountManager.getInstance().vipUrl = home
                                        .getVipUrl();
                            }
                            if (home.getLetter() != null
                                    && letterView != null) {
                                letterView.setVisibility(View.VISIBLE);
                                // run is posted to hide the letter after 10,000 ms.
                                letterView.postDelayed(this, 10000);
                            }
                            showSigninState();
                        }
                        List<LiveInfo> liveList = home.getLiveList();
                        if (liveList != null && liveList.size() > 0) {
                            liveLayout.setVisibility(View.VISIBLE);
                            // Only the first live appears in the live card, and it becomes
                            // currentLive for taps on that card.
                            currentLive = liveList.get(0);
                            if (currentLive != null) {
                                liveTitleText.setText(currentLive.title);
                                liveOrderText.setText(String.format(getString(com.belrefen.course.R.string.zb_booked), "" + currentLive.countBespeak));
                                liveTimeText.setText(currentLive.formatTimeRange());
                            }
                        } else {
                            liveLayout.setVisibility(View.GONE);
                        }
                        List recommendList = home.getRecommendList();

                        if (recommendList != null && recommendList.size() > 0) {
                            subscribeLayout.setVisibility(View.VISIBLE);
                            // A new adapter is built for each result; it sends item events back
                            // through update.
                            recommendAdapter = new LiveCourseAdapter(this, recommendList);
                            liveListView.setAdapter(recommendAdapter);
                            liveListView.setVisibility(View.VISIBLE);
                        } else {
                            liveListView.setVisibility(View.GONE);
                            subscribeLayout.setVisibility(View.GONE);
                            // An empty recommendation list hides the section and shows a toast.
                            toast(com.belrefen.course.R.string.ke_not_recommend_subscribe);
                        }
                        break;
                    case 8192:
                        AccountManager.getInstance().logout(mActivity);
                        break;
                    default:
                        break;
                }
                // Runs for every result code, so later 515 callbacks return early at the null
                // check.
                homeDataTask = null;
                break;
            case 520:
                // A callback after the exam task was cleared or replaced is ignored.
                if (examListTask == null) {
                    break;
                }
                switch (code) {
                    case 0:
                        examList = examListTask.getResult();
                        if (examList != null && examList.size() > 0) {
                            // The adapter reports item taps (521) and the show-all action (528)
                            // through update.
                            examAdapter = new ExamAdapter(examList,
                                    this);
                            examListView.setAdapter(examAdapter);
                            allTestLayout.setVisibility(View.VISIBLE);
                            examListView.setVisibility(View.VISIBLE);
                        } else {
                            allTestLayout.setVisibility(View.GONE);
                        }
                        break;
                    // There is no break here. A logout also falls through to clear and hide
                    // the exam list.
                    case 8192:
                        AccountManager.getInstance().logout(mActivity);
                    default:
                        if (examListView != null) {
                            examListView.setAdapter(null);
                        }
                        allTestLayout.setVisibility(View.GONE);
                        examListView.setVisibility(View.GONE);
                        break;
                }
                examListTask = null;
                break;
            case 409:
                // The dialog closes whatever the result; on code 0 currentLive is switched to
                // booked, its count goes up by one and the recommended list is redrawn.
                hideProgressDialog();
                // 成功
                if (code == 0) {
                    if (currentLive != null) {
                        currentLive.toggleStatus(true);
                        currentLive.countBespeak += 1;
                        if (recommendAdapter != null) {
                            recommendAdapter.notifyDataSetChanged();
                        }
                    }
                }
                bookLiveTask = null;
                break;
            case 514:
                if (popupTask != null && mActivity != null) {
                    AdPopupData popup = popupTask.result;
                    // The popup is shown only if no other popup is already held in
                    // InterstitialHolder and PopupChecker.check accepts its id; dialog type 4
                    // reads it from there.
                    if (popup != null
                            && InterstitialHolder.popupData == null
                            && PopupChecker.check(mActivity, popup.getId())) {
                        InterstitialHolder.popupData = popup;
                        CustomDialogActivity.show(mActivity, (short) 4);
                    }
                    popupTask = null;
                }
                break;
        }
    }

    /**
     * Handles events from the home adapters: 251 ad items, 254 carousel taps, 4094 live items, 252
     * and 253 index screens, and 521 and 528 exams.
     */
    @Override
    public void update(short type, Object... msg) {
        switch (type) {
            case 251:
                if (msg.length < 1 || msg[0] == null
                        || !(msg[0] instanceof HomeData.HomeCourse)) {
                    return;
                }
                HomeData.HomeCourse ad = (HomeData.HomeCourse) msg[0];
                int adType = ad.getType();
                // Type 12 opens the service screen, type 177 opens the course list whose subject
                // matches the user's, and other types open their url when clickable and the url is
                // not empty.
                switch (adType) {
                    case 12:
                        StringUtils.openService(mActivity);
                        break;
                    case 177:
                        Analytics.onEvent(mActivity,"homeKeList");
                        HomeData home = HomeDataHolder.getInstance().getHomeData(mActivity);
                        if (home != null) {
                            List<CourseSummary> list = home.getCourseList();
                            if (list != null && list.size() > 0) {
                                // Only the first course whose subject id equals the user's is
                                // opened; with no match nothing happens.
                                for (CourseSummary cs : list) {
                                    if (AccountManager.getInstance().getSubjectId().equals(cs.getSubjectId())) {
                                        DownloadStore.getInstance().setCourse(cs);
                                        CourseActivity.start(mActivity, (short) 275);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        if (ad.isClickable()) {
                            String url = ad.getUrl();
                            if (!StringUtils.isEmpty(url)) {
                                WebViewActivity.start(url, mActivity);
                            }
                        }
                        break;
                }
                break;
            case 254:// 轮播点击
                if (msg == null || msg.length <= 0) {
                    break;
                }
                Analytics.onEvent(mActivity,"homePollAd");
                HomeData.HomeCourse course = (HomeData.HomeCourse) msg[0];
                if (course == null) {
                    return;
                }
                int courseType = course.getType();
                // Type 2 opens a web page, type 1 a live and type 3 course details; other types
                // only record the analytics event.
                if (courseType == 2) {
                    if (course.isClickable()) {
                        String url = course.getUrl();
                        if (!StringUtils.isEmpty(url)) {
                            WebViewActivity.start(url, "interstitial", "home", mActivity);
                        }
                    }
                } else if (courseType == 1) {
                    LiveInfo live = new LiveInfo();
                    live.liveId = course.getLiveId();
                    // A live in state 1 goes through handleLiveClick as status 3 once the user is
                    // logged in; any other state opens the live tab with this live selected.
                    switch (course.getLiveState()) {
                        case 1:
                            if (!AccountManager.getInstance().isLogin()) {
                                AccountActivity.start(mActivity, (short) 1);
                            } else {
                                live.status = 3;
                                handleLiveClick(live);
                            }
                            break;
                        default:
                            LiveManager.getInstance().selectedItem = live;
                            ZhiboActivity.start(mActivity, (short) 1);
                            break;
                    }
                } else if (courseType == 3) {// 课程
                    CourseSummary cs = new CourseSummary();
                    cs.setCourseIdValue(Long.valueOf(course.getCourseId()));
                    DownloadStore.getInstance().setCourse(cs);
                    CourseDetailsActivity.start(mActivity);
                }
                break;
            case 4094:// 点击查看直播
                Object obj = msg[0];
                if (obj == null || !(obj instanceof LiveInfo)) {
                    break;
                }
                currentLive = (LiveInfo) obj;
                // isNewLive 4 opens the live tab and 3 opens the course list the same way as ad
                // type 177; other values only record the item as currentLive.
                if (currentLive.isNewLive == 4) {// 跳转到直播tab页
                    ZhiboActivity.start(mActivity, (short) 1);
                } else if (currentLive.isNewLive == 3) { // 点击打开课程浏览页面
                    Analytics.onEvent(mActivity,"homeKeList");
                    HomeData home = HomeDataHolder.getInstance().getHomeData(mActivity);
                    if (home != null) {
                        List<CourseSummary> list = home.getCourseList();
                        if (list != null && list.size() > 0) {
                            for (CourseSummary cs : list) {
                                if (AccountManager.getInstance().getSubjectId().equals(cs.getSubjectId())) {
                                    DownloadStore.getInstance().setCourse(cs);
                                    CourseActivity.start(mActivity, (short) 275);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 252:
                IndexActivity.launch(mActivity, (short) 8);
                break;
            case 253:
                if (AccountManager.getInstance().isLogin()) {
                    IndexActivity.launch(mActivity, (short) 1);
                } else {
                    AccountActivity.start(mActivity, (short) 1);
                }
                break;
            case 521:
                // A single exam starts practice mode 181, and the whole exam list starts mode 182.
                AppState.getInstance().examItem = (ExamItem) msg[0];
                TikuActivity.start(mActivity, (short) 181);
                break;
            case 528:
                AppState.getInstance().examItems = examList;
                TikuActivity.start(mActivity, (short) 182);
                break;
            default:
                break;
        }
    }

    /**
     * With mActivity null, the 515 and 514 paths that check it skip caching, the sign-in update
     * and the popup.
     */
    public void clearActivity() {
        mActivity = null;
    }

    /**
     * Posted from the 515 callback to hide the letter view 10 seconds after it appears.
     */
    @Override
    public void run() {
        if (letterView != null) {
            letterView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 170 closes the progress dialog; type 171 opens the pay page for the orderInfo built in
     * handleLiveClick.
     */
    @Override
    public void onEvent(View view, int type) {
        switch (type) {
            case 170:
                hideProgressDialog();
                break;
            case 171:
                OrderPayManager.openPayPage(orderInfo, mActivity, false);
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Outstanding home, exam list, booking and popup tasks are released when the fragment closes.
        StringUtils.cancelTasks(homeDataTask);
        StringUtils.cancelTasks(examListTask);
        StringUtils.cancelTasks(bookLiveTask);
        StringUtils.cancelTasks(popupTask);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
