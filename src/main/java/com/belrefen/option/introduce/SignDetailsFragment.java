/*
 * Runs the sign-in details screen. onInit styles the views and starts tasks for sign-in status, a
 * half-year window of calendar data, emblems and an incentive word, and onTaskBack handles their
 * results by task id (112, 113, 115, 116), plus 516 for a sign-in tap and 117 for a like tap.
 * Calendar data goes into two date-keyed maps that are given both to each details task and to
 * SignCalendarAdapter, so a refresh only has to notify the adapter. When the user switches month,
 * update asks for more months only beyond the dates of the last loaded range, and dateKeys stops a
 * start month from being requested twice. A successful sign-in updates the cached home data at
 * once, and run updates this screen's counters and calendar after a delay.
 */
package com.belrefen.option.introduce;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.DateUtil;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.belrefen.option.adapter.SignCalendarAdapter;
import com.belrefen.option.data.OptionDataHolder;
import com.belrefen.option.model.EmblemItem;
import com.belrefen.option.model.IncentiveWord;
import com.belrefen.option.model.RestrictInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.option.task.EmblemTask;
import com.belrefen.option.task.IncentiveWordTask;
import com.belrefen.option.task.LikeTask;
import com.belrefen.option.task.SignDetailsTask;
import com.belrefen.option.task.SignInTask;
import com.belrefen.util.AppSettings;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 签到详情, 包括日历, 勋章详情
 */
public class SignDetailsFragment extends BaseFragment
    implements View.OnClickListener, AdapterView.OnItemClickListener, TaskListener, UiEventListener, Runnable {

  private TextView signStatusView;

  private TextView totalDayView;

  private TextView likeView;

  /**
   * Fetches the current sign-in status (task 113). signInTask below is a different class, from the
   * home package, and performs the sign-in itself (516).
   */
  private SignInTask signStatusTask;

  private com.belrefen.home.task.SignInTask signInTask;

  private SignDetailsTask detailsTask;

  private IncentiveWordTask incentiveTask;

  private LikeTask likeTask;

  private EmblemTask emblemTask;

  private ViewPager viewPager;

  private View emblemButton;

  private View incentiveGroup;

  private SignCalendarAdapter calendarAdapter;

  // 签到详情返回的签到信息, 其日期用于判断是否需要继续加载
  private SignInfo currentSignInfo;

  // 签到详情返回的限制信息, 其日期用于判断是否需要继续加载
  private RestrictInfo restrictInfo;

  /**
   * Created once in onInit, together with restrictInfoByDate. Both are handed to every
   * SignDetailsTask and to the calendar adapter, so the adapter reads the same map instances that
   * the tasks are given.
   */
  private Map<String, SignInfo> signInfoByDate;

  private Map<String, RestrictInfo> restrictInfoByDate;

  /**
   * Status from task 113. While it is null, sign-in taps are ignored. After a successful sign-in,
   * run increments its counters.
   */
  private SignInfo signInfo;

  /**
   * Set by task 116. Like taps are ignored while it is null or already liked (status 1).
   */
  private IncentiveWord incentiveWord;

  private Point screenSize;

  /**
   * Concatenation of the yyyyMM01 start keys already requested. Both load methods search it as a
   * substring and skip a range whose start key is found. onInit seeds it with the current month's
   * key.
   */
  private StringBuilder dateKeys;

  /**
   * Runs before leaving, and also for the top-right button. Passes the details, like, emblem and
   * sign-in tasks to StringUtils.cancelTasks and always allows leaving. The status and incentive
   * tasks are not passed.
   */
  @Override
  public boolean canBack() {
    StringUtils.cancelTasks(detailsTask, likeTask, emblemTask, signInTask);
    return true;
  }

  @Override
  protected int getBody() {
    return R.layout.op_fm_sign_in_details;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.gen_btn_topright:
        if (canBack()) { finish(); }
        break;
      case R.id.op_tv_sign_status:// 签到
        Analytics.onEvent(mActivity, "sign");
        // Without a status, or when already signed, nothing happens. Otherwise the button stays
        // disabled until callback 516 re-enables it on failure; after a success it stays disabled.
        if (signInfo == null || signInfo.isSigned())
          return;
        signStatusView.setEnabled(false);
        signInTask = new com.belrefen.home.task.SignInTask(AccountManager.getInstance().getToken(), this, (short) 516);
        signInTask.start();
        break;
      case R.id.op_sign_rule:// 签到规则
        CustomDialogActivity.show(mActivity, (short) 33);
        break;
      case R.id.op_all_emblem:// 全部勋章
        // The wall URL comes from the emblem task, so the tap does nothing before that task exists
        // or when its URL is empty.
        if (null == emblemTask)
          return;
        String url = emblemTask.getEmblemWallUrl();
        if (!StringUtils.isEmpty(url)) {
          WebViewActivity.start(url, getString(R.string.op_emblem_wall), mActivity);
        }
        break;
      case R.id.op_tv_like_word_num:// 点赞
        // Status 1 means already liked. After a successful like the view stays disabled; only a
        // failed task 117 re-enables it.
        if (incentiveWord == null || incentiveWord.getLikeStatus() == 1) { return; }
        likeView.setEnabled(false);
        likeTask = new LikeTask(this, (short) 117,
            incentiveWord.getId());
        likeTask.start();
        break;
    }
  }

  /**
   * Builds the screen and starts every initial request: status (113), the first details range
   * (112), emblems (115) and the incentive word (116). All of their results arrive in onTaskBack.
   */
  @Override
  public void onInit() {
    Analytics.onEvent(mActivity, "signDetails");
    // 初始化日历
    viewPager = (ViewPager) root.findViewById(R.id.op_sign_view_pager);
    RelativeLayout signGroup = (RelativeLayout) root.findViewById(R.id.op_sign_group);
    TitleBarHelper.setAspectRatio(mActivity, signGroup, 1.6304348F);

    signStatusView = (TextView) root.findViewById(R.id.op_tv_sign_status);
    signStatusView.setOnClickListener(this);
    // Stays disabled until task 113 reports an unsigned status.
    signStatusView.setEnabled(false);
    GradientDrawable drawable = new GradientDrawable();
    drawable.setStroke(2, getResources().getColor(R.color.white));
    // density converts dp to pixels, so with a density of 3 this 30 dp radius is 90 px.
    drawable.setCornerRadius(30 * AppConfig.density);
    signStatusView.setBackgroundDrawable(drawable);

    totalDayView = (TextView) root.findViewById(R.id.op_tv_sign_total_day);

    View backView = root.findViewById(R.id.gen_btn_topright);
    backView.setOnClickListener(this);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backView.getLayoutParams();
    lp.rightMargin = (int) (10 * AppConfig.density);
    // Moves the back button down by the status bar height.
    lp.topMargin = getStatusBarHeight();

    View ruleView = root.findViewById(R.id.op_sign_rule);
    ruleView.setOnClickListener(this);
    GradientDrawable ruleDrawable = new GradientDrawable();
    ruleDrawable.setCornerRadius(AppConfig.density * 15);
    ruleDrawable.setStroke(2, getResources().getColor(R.color.app_main_color_press));
    ruleView.setBackgroundDrawable(ruleDrawable);

    View voHead = root.findViewById(R.id.op_vw_head);
    Resources resources = getResources();
    drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
        new int[] {resources.getColor(R.color.app_main_color_press),
            resources.getColor(R.color.app_main_color)});
    // GradientDrawable takes four radius pairs in the order top-left, top-right, bottom-right,
    // bottom-left, so only the top corners are rounded, by 15 dp.
    drawable.setCornerRadii(new float[] {AppConfig.density * 15, AppConfig.density * 15, AppConfig.density * 15,
        AppConfig.density * 15, 0, 0, 0, 0});
    voHead.setBackgroundDrawable(drawable);

    voHead = root.findViewById(R.id.op_vw_current_date);
    drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(resources.getColor(R.color.rili_current_date));
    voHead.setBackgroundDrawable(drawable);

    voHead = root.findViewById(R.id.op_vw_yet_daka);
    drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(resources.getColor(R.color.rili_sign));
    voHead.setBackgroundDrawable(drawable);

    voHead = root.findViewById(R.id.op_vw_have_act);
    drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.OVAL);
    drawable.setColor(resources.getColor(R.color.rili_hiline));
    voHead.setBackgroundDrawable(drawable);

    emblemButton = root.findViewById(R.id.op_all_emblem);
    // Reuses ruleDrawable, the rounded outline built for the rule button.
    emblemButton.setBackgroundDrawable(ruleDrawable);
    emblemButton.setOnClickListener(this);

    likeView = (TextView) root.findViewById(R.id.op_tv_like_word_num);
    likeView.setOnClickListener(this);
    likeView.setEnabled(false);

    signStatusTask = new SignInTask(this, (short) 113);
    signStatusTask.start();

    dateKeys = new StringBuilder();
    signInfoByDate = new ArrayMap<>();
    restrictInfoByDate = new ArrayMap<>();

    // On this first call no details task exists yet, so it only creates the adapter over the
    // still-empty maps.
    refreshCalendar();

    // 加载半年数据
    Calendar cale = Calendar.getInstance();
    cale.setTimeInMillis(System.currentTimeMillis());
    int year = cale.get(Calendar.YEAR);
    int month = cale.get(Calendar.MONTH) + 1;
    // Builds the current month's key as yyyyMM01 and seeds dateKeys with it. month is already in
    // the range 1 to 12 here.
    int keyMonth = month;
    int keyYear = year;
    if (keyMonth <= 0) {
      keyMonth = keyMonth + 12;
      keyYear--;
    }
    dateKeys = new StringBuilder();
    dateKeys.append(keyYear);
    if (keyMonth < 10)
      dateKeys.append("0");
    dateKeys.append(keyMonth).append("01");
    loadHalfYearRange(year, month);

    // 勋章
    emblemTask = new EmblemTask(this, (short) 115);
    emblemTask.start();

    // 激励话语
    loadIncentiveWord();
    incentiveGroup = root.findViewById(R.id.op_tv_incentive_word_group);
    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) incentiveGroup.getLayoutParams();
    screenSize = StringUtils.getScreenSize(mActivity);
    // Keeps the 686:332 ratio of the usable width. For example, a width of 1080 px at density 3
    // gives (1080 − 120) × 332 / 686 = 464 px after integer division.
    llp.height = (screenSize.x - (int) (40 * AppConfig.density)) * 332 / 686;
    incentiveGroup.requestLayout();
  }

  /***
   * 加载激励话语
   *
   */
  private void loadIncentiveWord() {
    // Each call replaces incentiveTask, so callback 116 reads the word from the latest request.
    incentiveTask = new IncentiveWordTask(this, (short) 116);
    incentiveTask.start();
  }

  /**
   * 加载半年的数据
   */
  private void loadHalfYearRange(int curYear, int curMonth) {
    // A year or month below 1 requests nothing.
    if (curYear < 1 || curMonth < 1) { return; }

    // The window runs from six months before to six months after the given month and wraps across
    // year ends. Month 3 of year Y gives start (Y-1)0901 and end Y0901; month 9 gives Y0301 and
    // (Y+1)0301.
    int smonth = curMonth - 6;
    int syear = curYear;
    if (smonth <= 0) {
      smonth = smonth + 12;
      syear = syear - 1;
    }
    int emonth = curMonth + 6;
    int eyear = curYear;
    if (emonth > 12) {
      emonth = emonth - 12;
      eyear = eyear + 1;
    }
    StringBuilder sdate = new StringBuilder();
    sdate.append(syear);
    if (smonth < 10)
      sdate.append("0");
    sdate.append(smonth).append("01");
    StringBuilder edate = new StringBuilder();
    edate.append(eyear);
    if (emonth < 10)
      edate.append("0");
    edate.append(emonth).append("01");
    // The start key is recorded right after the request is started. Once recorded, the range is
    // never requested again, even if that request failed.
    if (dateKeys.toString().contains(sdate.toString()))
      return;
    // 加载数据
    loadSignDetails(sdate.toString(), edate.toString());
    dateKeys.append(sdate.toString());
  }

  /***
   * 请求加载某个月的数据
   */
  private void loadMonthRange(int syear, int smonth, boolean isBack) {
    // A year or month below 1 requests nothing.
    if (syear < 1 || smonth < 1) { return; }
    // isBack 时从该月向后加载6个月, 否则从7个月前加载到该月
    int sm = smonth;
    // Example: with isBack false and month 2 of year Y, the start moves back seven months to
    // (Y-1)0701 and the end is Y0201. With isBack true and month 9, the range is Y0901 to
    // (Y+1)0301.
    if (!isBack)
      sm -= 7;
    int y = syear;
    if (sm <= 0) {
      sm = sm + 12;
      y--;
    }
    int em = smonth;
    int ey = syear;
    if (isBack)
      em += 6;
    if (em > 12) {
      em = em - 12;
      ey = ey + 1;
    }
    StringBuilder sdate = new StringBuilder();
    sdate.append(y);
    if (sm < 10)
      sdate.append("0");
    sdate.append(sm).append("01");
    StringBuilder edate = new StringBuilder();
    edate.append(ey);
    if (em < 10)
      edate.append("0");
    edate.append(em).append("01");

    // Uses the same start-key check as loadHalfYearRange, so both methods share one record of
    // requested ranges.
    if (dateKeys.toString().contains(sdate.toString()))
      return;
    // 加载数据
    loadSignDetails(sdate.toString(), edate.toString());
    dateKeys.append(sdate.toString());
  }

  /**
   * 用于设置某个控件的drawableTop属性
   */
  private void setDrawableTop(TextView view, int resId) {
    // A null view is ignored.
    if (view != null) {
      Drawable drawable = ContextCompat.getDrawable(mActivity, resId);
      // setCompoundDrawables needs bounds that are already set, so the drawable is first sized to
      // its minimum dimensions. The padding of 12 is in pixels.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      view.setCompoundDrawablePadding(12);
      view.setCompoundDrawables(null, drawable, null, null);
    }
  }

  private void loadSignDetails(String startDate, String endDate) {
    // Replaces detailsTask each time, so refreshCalendar and canBack see only the latest range
    // request. The task gets the shared maps and the yyyyMM01 start and end keys.
    detailsTask = new SignDetailsTask(this, (short) 112);
    detailsTask.setSignInfoMap(signInfoByDate);
    detailsTask.setRestrictInfoMap(restrictInfoByDate);
    detailsTask.setStartDate(startDate);
    detailsTask.setEndDate(endDate);
    detailsTask.start();
  }

  /**
   * Takes the current sign info and restriction info from the latest details task; update uses
   * their dates to decide whether a month switch loads more. It then creates the adapter once, or
   * tells the existing one that the shared maps changed.
   */
  private void refreshCalendar() {
    if (detailsTask != null) {
      currentSignInfo = detailsTask.getCurrentSignInfo();
      restrictInfo = detailsTask.getRestrictInfo();
    }
    if (calendarAdapter == null) {
      calendarAdapter = new SignCalendarAdapter(viewPager, signInfoByDate, restrictInfoByDate);
    } else {
      calendarAdapter.notifyDataSetChanged();
    }
    calendarAdapter.setUiEventListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only EmblemItem entries react. The item is tagged with its grid position and stored in the
    // OptionDataHolder singleton before dialog 35 opens.
    Object emblemInfo = parent.getItemAtPosition(position);
    if (null == emblemInfo || !(emblemInfo instanceof EmblemItem))
      return;
    EmblemItem emblem = (EmblemItem) emblemInfo;
    emblem.setPosition(position);
    OptionDataHolder.getInstance().emblemItem = emblem;
    CustomDialogActivity.show(mActivity, (short) 35);
  }

  @Override
  public void onTaskBack(short taskCode) {
    // The callback code packs a task id and a result. Every branch treats result 0 as success.
    short taskId = TaskCode.getTaskId(taskCode);
    short result = TaskCode.getResult(taskCode);
    switch (taskId) {
      case 112:// 签到详情数据加载
        if (detailsTask == null)
          return;
        // Only success redraws. On failure the calendar keeps whatever the shared maps already
        // hold.
        switch (result) {
          case 0:
            refreshCalendar();
            break;
          default:
            break;
        }
        break;
      case 113:// 获取签到状态
        if (signStatusTask == null)
          return;
        // Only success is handled. A failed status query leaves the sign button disabled.
        switch (result) {
          case 0:
            signInfo = signStatusTask.getSignInfo();
            if (signInfo == null)
              return;
            signStatusView.setVisibility(View.VISIBLE);
            // 更新主页的数据
            HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
            if (homeData != null) {
              homeData.setSigned(signInfo.isSigned());
              homeData.setContinuousDays(signInfo.getContinuousDays());
            }
            // isAdded guards getString, which needs an attached fragment.
            if (isAdded()) {
              totalDayView.setText(String.format(getString(R.string.op_sign_total_day), signInfo.getTotalDays()));
              // When already signed, the button shows the continuous-day count and stays disabled.
              if (signInfo.isSigned()) {
                signStatusView.setText(String.format(getString(R.string.op_sign_status), signInfo.getContinuousDays()));
                signStatusView.setEnabled(false);
              } else {
                signStatusView.setEnabled(true);
              }
            }
            break;
        }
        break;
      case 516:// 签到
        // Without a sign-in task, the button is only re-enabled.
        if (signInTask == null) {
          signStatusView.setEnabled(true);
          break;
        }
        switch (result) {
          case 0:
            // Creates and stores home data when none is cached, so the result can be recorded.
            HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
            if (null == homeData) {
              homeData = new HomeData();
              HomeDataHolder.getInstance().setHomeData(homeData);
            }
            AppSettings.getInstance().setFlag(3, false);
            homeData.setContinuousDays(signInTask.continuousDays);
            homeData.setSignMessage(signInTask.message);
            CustomDialogActivity.show(mActivity, (short) 34);
            // The task's continuous days are replaced by the status count plus one whenever a
            // status is known. For example, 4 days before signing records 5.
            if (signInfo != null) {
              homeData.setSigned(true);
              homeData.setContinuousDays(signInfo.getContinuousDays() + 1);
            }
            // run updates this screen 1300 ms later. Returning here keeps the button disabled and
            // skips the toast. onClose removes a pending run.
            likeView.postDelayed(this, 1300);
            return;
          case 8192:
            // Result 8192 opens AccountActivity, then continues past the inner switch to re-enable
            // the button and toast the message, like any other failure.
            AccountActivity.start(getActivity(), (short) 1);
            break;
        }
        signStatusView.setEnabled(true);
        toast(signInTask.message);
        break;
      case 115:// 勋章信息
        if (emblemTask == null)
          return;
        switch (result) {
          case 0:
            List<EmblemItem> list = emblemTask.getEmblemList();
            // Only a null list hides the emblem section and the all-emblems button; an empty list
            // still shows them.
            if (list != null) {
              CommonAdapter<EmblemItem> adapter =
                  new CommonAdapter<EmblemItem>(list, R.layout.op_item_emblem);
              // Each time emblems load, the grid gets a new adapter and this fragment as its
              // item-click listener.
              GridView gv = (GridView) root.findViewById(R.id.op_gv_emblem);
              gv.setOnItemClickListener(this);
              gv.setAdapter(adapter);
              root.findViewById(R.id.op_emblem_group).setVisibility(View.VISIBLE);
              emblemButton.setVisibility(View.VISIBLE);
            } else {
              root.findViewById(R.id.op_emblem_group).setVisibility(View.GONE);
              emblemButton.setVisibility(View.GONE);
            }
            break;
          default:
            // A failure only shows the task's message.
            toast(emblemTask.message);
            break;
        }
        break;
      case 116:// 激励话语
        if (incentiveTask == null)
          return;
        // Only success is handled; on failure nothing on screen changes.
        switch (result) {
          case 0:
            incentiveWord = incentiveTask.getIncentiveWord();
            if (incentiveWord != null) {
              TextView incentiveView = (TextView) root.findViewById(R.id.op_tv_incentive_word);
              incentiveView.setText(incentiveWord.getContent());
              incentiveView.setMaxLines(3);
              incentiveGroup.setVisibility(View.VISIBLE);

              // Caps the text width at the screen width minus 111 dp. screenSize is set in onInit.
              incentiveView.setMaxWidth(screenSize.x - (int) (111 * AppConfig.density));
              likeView.setText(String.valueOf(incentiveWord.getLikeCount()));
              if (isAdded()) {
                // An already liked word (status 1) shows the liked icon and keeps the like view
                // disabled. Otherwise the not-liked icon is shown and the view becomes tappable.
                if (incentiveWord.getLikeStatus() == 1) {
                  setDrawableTop(likeView, R.drawable.op_ic_yet_click_like);
                } else {
                  setDrawableTop(likeView, R.drawable.op_ic_not_click_like);
                  likeView.setEnabled(true);
                }
              }
            }
            break;
        }
        break;
      case 117:// 点赞
        if (likeTask == null)
          return;
        switch (result) {
          case 0:
            // Counts the like locally instead of reloading: for example, 7 likes become 8. The
            // icon switches to liked while the view stays disabled.
            int like = incentiveWord.getLikeCount() + 1;
            incentiveWord.setLikeCount(like);
            likeView.setText(String.valueOf(like));
            setDrawableTop(likeView, R.drawable.op_ic_yet_click_like);
            break;
          default:
            // A failed like re-enables the view so it can be tried again, and toasts the message.
            likeView.setEnabled(true);
            toast(likeTask.message);
            break;
        }
        break;
    }
  }

  @Override
  public void onClose() {
    // The delayed update of a sign-in (run) is dropped when the view goes.
    likeView.removeCallbacks(this);
  }

  /**
   * Runs 1300 ms after a successful sign-in and mirrors it on the local status. It marks the
   * status signed and adds one to continuous and total days, so 4 and 20 become 5 and 21, then
   * rewrites both texts.
   */
  @Override
  public void run() {
    if (signInfo != null) {
      signInfo.setSigned(true);
      signInfo.setContinuousDays(signInfo.getContinuousDays() + 1);
      signInfo.setTotalDays(signInfo.getTotalDays() + 1);
      signStatusView.setText(String.format(getString(R.string.op_sign_status), signInfo.getContinuousDays()));
      totalDayView.setText(String.format(getString(R.string.op_sign_total_day), signInfo.getTotalDays()));

      if (signInfoByDate == null) {
        signInfoByDate = new ArrayMap<>();
      }
      // Today's key follows the yyyy-MM-dd pattern that update uses to parse currentSignInfo's
      // date. DateUtil.format is given seconds, hence the division by 1000. refreshCalendar then
      // notifies the adapter of the changed shared map.
      String key = DateUtil.format(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
      signInfoByDate.put(key, signInfo);

      refreshCalendar();
    }
  }

  /**
   * Receives UI events from the calendar adapter, which refreshCalendar registers this fragment
   * with. Code 600 is a restriction tap and 601 a month switch.
   */
  @Override
  public void update(short code, Object... params) {
    switch (code) {
      case 600:// 限制信息提示
        // The restriction info is stored in OptionDataHolder before dialog 36 opens.
        if (params[0] != null && params[0] instanceof RestrictInfo) {
          OptionDataHolder.getInstance().restrictInfo = (RestrictInfo) params[0];
          CustomDialogActivity.show(mActivity, (short) 36);
        }
        break;
      case 601: // 切换月份
        int year = 0;
        int month = 0;
        // params holds year, month and isBack in that order. A missing or non-Integer year or
        // month stays 0.
        if (params[0] != null && params[0] instanceof Integer) {
          year = (int) params[0];
        }
        if (params[1] != null && params[1] instanceof Integer) {
          month = (int) params[1];
        }
        boolean isBack = (boolean) params[2];
        StringBuilder sDate = new StringBuilder();
        sDate.append(year);
        if (month < 10)
          sDate.append("0");
        sDate.append(month).append("01");

        // Compares the first day of the shown month with the last loaded range. With isBack, more
        // is needed when that day is before the restriction info's date, parsed as yyyyMMdd.
        // Otherwise it is needed when that day is after the current sign info's date, parsed as
        // yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        boolean need = false;
        try {
          long sTime = sdf.parse(sDate.toString()).getTime();
          if (isBack) {
            if (restrictInfo != null && !StringUtils.isEmpty(restrictInfo.getDate())
                && sTime < sdf.parse(restrictInfo.getDate()).getTime())
              need = true;
          } else {
            if (currentSignInfo != null && !StringUtils.isEmpty(currentSignInfo.getDate())
                && sTime > new SimpleDateFormat("yyyy-MM-dd").parse(currentSignInfo.getDate()).getTime())
              need = true;
          }
        } catch (Exception e) {}
        // Any parse failure, or a missing date, leaves need false, so no load starts.
        if (need) {
          loadMonthRange(year, month, isBack);
        }

        break;
    }
  }
}
