/*
 * Builds the personal center screen: name, avatar and VIP badge, sign-in button, unread message
 * badge, problem count, study days, total study time and a weekly study-time line chart. onInit
 * looks up the views and starts the first loads, and showContent repeats the loads each time the
 * screen is shown, starting background tasks tagged with short ids. Every task reports back
 * through onTaskBack, which splits the id with TaskCode into task and result and updates the
 * matching view, while result 8192 logs the user out at most once per showing. Taps on the menu
 * entries open other screens, sending logged-out users to the login screen first.
 */
package com.belrefen.home.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.util.StudyRecord;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.belrefen.home.task.UserInfoTask;
import com.belrefen.option.task.LearnTimeTask;
import com.belrefen.option.task.ProblemsTask;
import com.belrefen.option.task.SignInTask;
import com.belrefen.option.task.StudyDaysTask;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.BaseFragment;
import com.belrefen.util.ui.LineChartView;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.OptionActivity;
import com.ixberix.tiku.zcsws.OrderActivity;
import com.ixberix.tiku.zcsws.R;
import com.ixberix.tiku.zcsws.SettingsActivity;
import com.ixberix.tiku.zcsws.TikuActivity;
import com.ixberix.tiku.zcsws.ZhiboActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements TaskListener {

    private TextView name;
    private ImageView avatar;

    /**
     * Started only when a logged-in user's vipType is still below zero; its result becomes the
     * vipType that drives the badge.
     */
    private UserInfoTask userInfoTask;

    private StudyDaysTask studyDaysTask;
    private ProblemsTask problemsTask;
    private TextView doProblemsNumText;
    private TextView studyTimeText;

    private LearnTimeTask learnTimeTask;
    /**
     * Set when the sign-in state must be fetched again, on a logged-out start and after an account
     * change; showContent clears it when it starts the sign-in task.
     */
    private boolean needRefresh;
    // 标示是否已弹出Token即登录信息已失效提示
    private boolean loginErrorShown;
    private SignInTask signInTask;
    /**
     * Home data from HomeDataHolder; this fragment reads its unread count and sign-in state and
     * writes its signed flag and continuous days back into it.
     */
    private HomeData signInInfo;
    private TextView koPeopleText;
    private TextView signStateText;
    private TextView studyDaysText;
    private LineChartView learnChartView;
    private TextView msgCountText;

    /**
     * Monday-first order of the chart slots, index 0 Monday to index 6 Sunday, matching the today
     * position in updateChart; the week_num label array must have no more than seven entries,
     * since updateChart indexes this array by label position.
     */
    private static final int[] DAYS_OF_WEEK = new int[]{Calendar.MONDAY,
            Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    @Override
    protected int getBody() {
        return R.layout.home_fm_mine;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void showContent() {
        super.showContent();
        // A vipType below zero is treated as not yet known, so the user info task fetches it and
        // id 521 routes the result back to updateVipBadge.
        if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().vipType < 0) {
            userInfoTask = new UserInfoTask(1, this, (short) 521);
            userInfoTask.start();
        }

        // Reset on every showing so a token failure from the tasks started below can again log out
        // and open the login screen once.
        loginErrorShown = false;

        signInInfo = HomeDataHolder.getInstance().getHomeData(mActivity);

        if (!AccountManager.getInstance().accountChanged && null != signInInfo
                && signInInfo.getUnreadCount() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText(String
                    .valueOf(signInInfo.getUnreadCount()));
        } else {
            msgCountText.setVisibility(View.GONE);
        }

        // The sign-in task runs only when a refresh is pending and a token exists, and getToken
        // must not return null here; otherwise the button is redrawn from the cached home data.
        if (needRefresh && !AccountManager.getInstance().getToken().equals("")) {
            needRefresh = false;
            signInTask = new SignInTask(this, (short) 113);
            signInTask.start();
        } else {
            updateSignButton();
        }

        // This block runs after the check above, so an account change sets needRefresh for the
        // next showContent rather than this one, and marks the cached state unsigned in the
        // meantime.
        if (AccountManager.getInstance().accountChanged) {
            View scrollView = root.findViewById(R.id.mine_scrollView);

            scrollView.scrollTo(0, 0);

            needRefresh = true;
            if (null != signInInfo) {
                signInInfo.setSigned(false);
            }
        }

        // The previous learning time task is cancelled before the field is replaced, because
        // updateChart reads its results from whatever task the field holds.
        if (null != learnTimeTask) {
            learnTimeTask.cancel();
        }

        learnTimeTask = new LearnTimeTask(this,
                (short) 103);
        learnTimeTask.start();

        loadStudyData();
        updateUserInfo();
    }

    /**
     * The time is in seconds. Above one hour it gives hours and remaining minutes, e.g. 3725 gives
     * 1 hour 2 minutes. Exactly 3600 gives 60 minutes, under 60 gives 0 minutes, and zero or
     * negative gives the "- -" placeholder.
     */
    private final String formatStudyTime(long seconds, Context context) {
        StringBuilder sb = new StringBuilder();
        // The unit array needs at least two entries: index 0 follows the hours and index 1 the
        // minutes.
        String[] units = context.getResources().getStringArray(R.array.op_learn_total_time);
        if (seconds > 0) {
            if (seconds > 3600) {
                sb.append(seconds / 3600).append(units[0]);// 小时.
                sb.append((seconds % 3600) / 60).append(units[1]);// 分钟.
            } else {
                sb.append(seconds / 60).append(units[1]);
            }
        } else {
            sb.append("- -");
        }

        return sb.toString();
    }

    /**
     * Starts the problem count (id 104) and study days (id 114) tasks for a logged-in user, whose
     * results fill the two counters in onTaskBack; a logged-out user gets placeholders and no task
     * runs.
     */
    private void loadStudyData() {
        if (AccountManager.getInstance().isLogin()) {
            if (null != problemsTask) {
                problemsTask.cancel();
            }
            problemsTask = new ProblemsTask(this,
                    (short) 104);
            problemsTask.start();

            studyDaysTask = new StudyDaysTask(this,
                    (short) 114);
            studyDaysTask.start();

        } else {
            doProblemsNumText.setText("- -");
            studyTimeText.setText("- -");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateSignButton() {
        if (null != signInInfo && signInInfo.isSigned()) {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((int) (13 * AppConfig.density));
            gd.setColors(new int[]{0xFFFECC39, 0xFFFFAA43, 0xFFFF8A4A});
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            signStateText.setBackgroundDrawable(gd);
            signStateText.setText(String.format(
                    getString(R.string.home_signin), signInInfo.getContinuousDays()));

        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius((int) (13 * AppConfig.density));
            gd.setColors(new int[]{0xFFFF9F5A, 0xFFFEA27B, 0xFFFFA9A0});
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            signStateText.setBackgroundDrawable(gd);
            signStateText.setText(getResources().getString(
                    R.string.home_signin_not));
        }
    }

    /**
     * Runs when the learning time task succeeds and draws the ranking line and the weekly chart
     * from its results plus locally stored records; it needs learnTimeTask set, which onTaskBack
     * checks before calling.
     */
    private void updateChart() {
        // 取出每日学习时间列表.
        List<StudyRecord> list = learnTimeTask.getRecords();
        String[] labels = getResources().getStringArray(R.array.week_num);
        float[] values = new float[labels.length];

        int maxTime = learnTimeTask.getMaxTime();
        int beatPercent = learnTimeTask.getBeatPercent();
        // 第几个人ko你.
        String text = String.format(getString(R.string.st_tv_ko_num_people), beatPercent + "%");
        SpannableString spannableString = new SpannableString(text);
        // Both spans start at the fixed index 13 of the formatted text, so they cover the
        // percentage only while the string resource puts it there. For beatPercent 75, length is
        // 2: the color covers 13 to 16, the digits and the percent sign, and the 25dip size covers
        // only the digits, 13 to 15.
        int length = String.valueOf(beatPercent).length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.belrefen.tiku.R.color.light_red)), 13, 13 + length
                        + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(25, true), 13, 13 + length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        koPeopleText.setText(spannableString);

        Drawable koDrawable = null;
        // A beat percent of 50 or more picks the smiling face, anything below picks the crying
        // face.
        if (beatPercent >= 50) {
            koDrawable = getResources().getDrawable(R.drawable.mine_smiley_face);
        } else {
            koDrawable = getResources().getDrawable(R.drawable.mine_little_cry_face);
        }
        // setCompoundDrawables needs explicit bounds; here the icon keeps its minimum size and is
        // shifted 16 pixels down.
        koDrawable.setBounds(0, 16, koDrawable.getMinimumWidth(),
                koDrawable.getMinimumHeight() + 16);
        koPeopleText.setCompoundDrawables(koDrawable, null, null, null);

        // 得到今日的时间特殊显示.
        Calendar calendar = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());// 获取当前时间.
        calendar.setTime(nowDate); // 设置时间.
        // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so Monday maps to slot 0 and Sunday to
        // slot 6; Wednesday, 4, gives position 2.
        int nowWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int position = 0;
        if (nowWeek == 1) {
            position = 6;
        } else {
            position = nowWeek - 2;
        }

        int nowTodayTime = 0;// 今日学习时间.
        // 取出今日学习时间.
        List<StudyRecord> todayList = StudyRecord.todayRecords;
        if (null != todayList && todayList.size() > 0) {
            for (int j = 0; j < todayList.size(); j++) {
                StudyRecord studyRecord = todayList.get(j);
                // 累加.
                // Record times are milliseconds, so each is converted to seconds before summing.
                // Truncation happens per record.
                nowTodayTime += studyRecord.getTime() / 1000;
            }
        }

        // 获取圆点的时间...
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
        // Each slot's day is formatted as yyyyMMdd and matched against the records' getDate
        // strings.
        for (int i = 0; i < values.length; i++) {
            // The calendar moves to each weekday of the current week; Sunday is pushed one week
            // ahead so it falls after Saturday as the last slot where the calendar's week starts
            // on Sunday. Since Sunday is the last index, this add changes no earlier slot.
            calendar.set(Calendar.DAY_OF_WEEK, DAYS_OF_WEEK[i]);
            if (DAYS_OF_WEEK[i] == 1) {
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            }

            // 对应的圆点时间.
            String point = myFmt.format(calendar.getTime());
            // 对应的圆点value
            long pointValue = 0;
            // Stored records count only for a logged-in user; the first record whose date matches
            // gives the slot's base value in milliseconds.
            if (AccountManager.getInstance().isLogin() && null != StudyRecord.records) {
                int len = StudyRecord.records.size();
                StudyRecord studyRecord = null;
                for (int j = 0; j < len; j++) {
                    studyRecord = StudyRecord.records.get(j);
                    if (studyRecord.getDate().equals(point)) {
                        pointValue = studyRecord.getTime();
                        break;
                    }
                }
            }
            // 把值给对应的圆点.
            values[i] = pointValue / 1000;
            // 找到 对应的圆点值.
            if (null != list && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    StudyRecord studyRecord = list.get(j);
                    // Then the first matching record from the task result is added to the same
                    // slot, also converted from milliseconds to seconds.
                    if (point.equals(studyRecord.getDate())) {
                        values[i] += studyRecord.getTime() / 1000;
                        break;
                    }
                }
            }

        }

        // 设置今日时间宝座.
        if (nowTodayTime > 0) {
            // Today's slot is replaced, not added to, by the local total when it is positive; a
            // zero total keeps the values collected above.
            values[position] = nowTodayTime;
        }

        learnChartView.setData(values, labels);
        learnChartView
                .setRecommendLineValue(learnTimeTask.getRecommendTime());
        learnChartView
                .setAverageLineValue(learnTimeTask.getAverageTime());
        learnChartView.setMaxTime(maxTime);
        // 设置特殊圆点.
        learnChartView.setSpecialPosition(position);

        // The task total plus today's local seconds is passed to formatStudyTime, which treats the
        // sum as seconds.
        long learnTime = learnTimeTask.getTotalTime() + nowTodayTime;
        studyTimeText.setText(formatStudyTime(learnTime, mActivity));
    }

    private void updateVipBadge() {
        // vipType 1 puts the diamond icon after the name with 5dp of padding scaled by density;
        // any other value clears both, so a redraw after a change removes an old badge.
        if (AccountManager.getInstance().vipType == 1) {
            name.setCompoundDrawablePadding((int) (AppConfig.density * 5));
            name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(
                            R.drawable.mine_yellow_diamonds),
                    null);
        } else {
            name.setCompoundDrawablePadding(0);
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        }
    }

    /**
     * Public so the name, avatar and badge can be refreshed from outside; when logged out it
     * resets the name, avatar and study days to their defaults.
     */
    public void updateUserInfo() {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLogin()) {
            name.setText(manager.getNickname());
            // The default avatar resource is both the placeholder and the error image.
            Glide.with(this)
                    .load(manager.getAvatarUrl())
                    .placeholder(
                            com.belrefen.media.R.drawable.ac_default_avatar)
                    .error(
                            com.belrefen.media.R.drawable.ac_default_avatar)
                    .into(avatar);
            updateVipBadge();
        } else {
            name.setText(getString(R.string.ac_hi_login));
            avatar.setImageResource(com.belrefen.media.R.drawable.ac_default_avatar);
            studyDaysText.setText("- -");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onInit() {
        super.onInit();

        titleBar.setVisibility(View.GONE);
        doProblemsNumText = (TextView) root
                .findViewById(R.id.mine_tv_do_problems_num);
        studyTimeText = (TextView) root.findViewById(R.id.mine_tv_study_time);

        name = (TextView) root.findViewById(R.id.usernameText);
        avatar = (ImageView) root.findViewById(R.id.civHead);
        koPeopleText = (TextView) root
                .findViewById(R.id.mine_tv_ko_people_num);

        // Below KitKat the header gets new layout params with full width, wrapped height and a
        // zero top margin, replacing those from the layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            root.findViewById(R.id.home_fm_mine_title_ll).setLayoutParams(
                    params);
        }

        root.findViewById(R.id.civHead).setOnClickListener(this);
        root.findViewById(R.id.usernameText).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_record).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_note)
                .setOnClickListener(this);
        root.findViewById(R.id.tv_slide_ability)
                .setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_live)
                .setOnClickListener(this);

        root.findViewById(R.id.tv_slide_my_download).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_order).setOnClickListener(this);
        root.findViewById(R.id.tv_slide_my_coupon).setOnClickListener(this);

        root.findViewById(R.id.tv_slide_setting)
                .setOnClickListener(this);
        root.findViewById(R.id.mine_tv_rank).setOnClickListener(this);
        signStateText = (TextView) root.findViewById(R.id.mine_tv_sign_state);
        signStateText.setOnClickListener(this);
        studyDaysText = (TextView) root.findViewById(R.id.mine_coin_num_tv);

        msgCountText = (TextView) root.findViewById(R.id.msg_count_texts);

        signInInfo = HomeDataHolder.getInstance().getHomeData(mActivity);
        // Unlike the same check in showContent, this one does not look at accountChanged.
        if (null != signInInfo && signInInfo.getUnreadCount() > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            msgCountText.setText("" + signInInfo.getUnreadCount());
        } else {
            msgCountText.setVisibility(View.GONE);
        }

        updateSignButton();

        root.findViewById(R.id.mine_scrollView).setOverScrollMode(
                View.OVER_SCROLL_NEVER);

        learnChartView = (LineChartView) root
                .findViewById(R.id.my_learn_time_chart_view);
        learnChartView
                .setRecommendText(getString(R.string.op_learn_recommend));
        learnChartView
                .setAverageText(getString(R.string.op_learn_average));

        updateUserInfo();

        // First load of the chart; showContent cancels and restarts this task on each showing.
        learnTimeTask = new LearnTimeTask(this,
                (short) 103);
        learnTimeTask.start();

        loadStudyData();
        // A logged-out start leaves a sign-in fetch pending, so the first showContent that finds a
        // token starts the sign-in task.
        if (!AccountManager.getInstance().isLogin()) {
            needRefresh = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees the click first; then every entry except settings checks login and,
        // when logged out, opens the login screen with code 1 instead of its target.
        switch (v.getId()) {
            case R.id.civHead:
            case R.id.usernameText:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 16);
                }
                break;

            case R.id.mine_tv_rank:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    IndexActivity.launch(
                            mActivity, (short) 8);
                }
                break;

            case R.id.mine_tv_sign_state:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    Analytics.onEvent(mActivity, "DailyCheck");
                    OptionActivity.start(
                            mActivity,
                            (short) 581);
                }
                break;

            case R.id.tv_slide_record:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    TikuActivity.start(mActivity,
                            (short) 151);
                }
                break;
            case R.id.tv_slide_note:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    TikuActivity.start(mActivity,
                            (short) 203);
                }
                break;

            case R.id.tv_slide_ability:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    getActivity(),
                                    (short) 1);
                } else {
                    TikuActivity.start(getActivity(),
                            (short) 152);
                }
                break;
            case R.id.tv_slide_my_live:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    ZhiboActivity.start(mActivity, (short) 5);
                }
                break;
            case R.id.tv_slide_my_download:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity
                            .start(
                                    mActivity,
                                    (short) 1);
                } else {
                    HomeDataHolder.getInstance().getHomeData(mActivity);
                    CourseDownloadActivity.launch(
                            mActivity, (short) 8);
                }
                break;
            case R.id.tv_slide_my_order:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity.start(mActivity, (short) 1);
                } else {
                    OrderActivity.start(mActivity, (short) 3);
                }
                break;
            case R.id.tv_slide_my_coupon:
                if (!AccountManager.getInstance().isLogin()) {
                    AccountActivity.start(mActivity, (short) 1);
                } else {
                    OrderActivity.start(mActivity, (short) 8);
                }
                break;
            case R.id.tv_slide_setting:
                //设置
                SettingsActivity.start(mActivity, (short) 1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The problem count and learning time tasks are cancelled with the view, since their
        // callbacks write into views found in onInit.
        StringUtils.cancelTasks(problemsTask);

        StringUtils.cancelTasks(learnTimeTask);
    }

    @Override
    public void onTaskBack(short taskID) {
        hideProgressDialog();
        // The id packs a task number and a result code; result 0 means success, 8192 logs the user
        // out, and other results show the task's message.
        short result = TaskCode.getResult(taskID);
        switch (TaskCode.getTaskId(taskID)) {

            case 103:
                if (null != learnTimeTask) {
                    switch (result) {

                        case 0:
                            updateChart();
                            break;

                        case 8192:
                            // loginErrorShown lets only the first of several failing tasks log out
                            // and open the login screen; showContent clears it again.
                            if (!loginErrorShown) {
                                AccountManager.getInstance().logout(mActivity);
                                AccountActivity
                                        .start(
                                                mActivity,
                                                (short) 1);
                                loginErrorShown = true;
                            }
                            break;

                        default:
                            toast(learnTimeTask.message);
                            break;
                    }
                }
                break;

            case 114:
                if (null != studyDaysTask) {
                    switch (result) {
                        case 0:
                            studyDaysText.setText(String
                                    .valueOf(studyDaysTask
                                            .getResult()));
                            break;

                        case 8192:
                            if (!loginErrorShown) {
                                AccountManager.getInstance().logout(mActivity);
                                AccountActivity
                                        .start(
                                                mActivity,
                                                (short) 1);
                                loginErrorShown = true;
                            }
                            break;

                        default:
                            toast(studyDaysTask.message);
                            break;
                    }
                }
                break;

            case 104:
                if (null != problemsTask) {
                    switch (result) {

                        case 0:
                            doProblemsNumText.setText(""
                                    + problemsTask.getCount());
                            break;

                        case 8192:
                            if (!loginErrorShown) {
                                AccountManager.getInstance().logout(mActivity);
                                AccountActivity
                                        .start(
                                                mActivity,
                                                (short) 1);
                                loginErrorShown = true;
                            }
                            break;

                        default:
                            toast(problemsTask.message);
                            break;
                    }
                }
                break;

            case 113:
                // Success copies the continuous days and sets signed, or clears signed, on the
                // home data and redraws the button; other results are ignored.
                if (null != signInTask) {
                    switch (result) {

                        case 0:
                            if (signInTask.getSignInfo().isSigned()) {
                                signInInfo.setContinuousDays(signInTask.getSignInfo()
                                        .getContinuousDays());
                                signInInfo.setSigned(true);
                            } else {
                                signInInfo.setSigned(false);
                            }

                            updateSignButton();
                            break;

                        default:

                            break;
                    }
                }
                break;

            case 521:
                // Only a successful fetch updates vipType; on failure it stays below zero, so the
                // next showContent asks again.
                if (null != userInfoTask && result == 0) {
                    AccountManager.getInstance().vipType = userInfoTask.getResult();
                    updateVipBadge();
                }
                break;
        }
    }

}
