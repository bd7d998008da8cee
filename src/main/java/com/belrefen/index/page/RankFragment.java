/*
 * Shows a leaderboard with two rankings, study duration and number of questions done, each over
 * three periods: yesterday, last week and all time. The tab scroller picks the ranking (rankType)
 * and the radio group the period (currentTab); the pair selects one of six cached lists, and a
 * null or empty list makes loadRank start a RankTask or CountTask. onTaskBack stores the returned
 * list in the slot for the current period and passes it to showRankList. That method treats the
 * first item as the user's own rank, fills three podium slots from the rest and lists the
 * remainder below.
 */
package com.belrefen.index.page;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.index.adapter.RankAdapter;
import com.belrefen.index.model.RankItem;
import com.belrefen.index.task.CountTask;
import com.belrefen.index.task.RankTask;
import com.belrefen.media.R;
import com.belrefen.tiku.widget.TabScroller;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.AccountActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TabScroller.OnTabChangeListener, TaskListener {

    /**
     * 学习时长
     */
    private static final short CODE_DURATION = 100;
    /**
     * 做题次数
     */
    private static final short CODE_COUNT = 200;
    /**
     * The three period keys are sent to the tasks as the period and also pick the cache slot;
     * onTaskBack compares currentTab with them by reference, which matches because within this
     * class currentTab is only assigned these fields.
     */
    public static String TAB_YESTERDAY = "yesterday";
    public static String TAB_LAST_WEEK = "lastweek";
    public static String TAB_ALL = "all";
    /**
     * tab切换滚动条
     */
    private TabScroller tabScroller;
    /**
     * 切换榜单汇总还是昨日
     */
    private RadioGroup rankGroup;
    /**
     * listView列表
     */
    private ListView listView;
    /**
     * 前三名对应的时长控件
     */
    private TextView firstDuration, secondDuration, thirdDuration;
    /**
     * 前三名对应的姓名控件
     */
    private TextView firstName, secondName, thirdName;
    /**
     * 前三名对应的头像View
     */
    private ImageView firstAvatar, secondAvatar, thirdAvatar;
    /**
     * 存储文字框
     */
    private TextView[] nameViews, durationViews;
    /**
     * 存储头像控件
     */
    private ImageView[] avatarViews;
    /**
     * 排行列表适配器
     */
    private RankAdapter rankAdapter;
    /**
     * 空数据布局
     */
    private LinearLayout emptyLayout;
    /**
     * 记录当前的:汇总，昨天，上周
     */
    private String currentTab;
    /**
     * 学习时长任务
     */
    private RankTask durationTask;
    /**
     * 做题次数任务
     */
    private CountTask countTask;
    /**
     * <p>
     * 学习时长-昨天 数据列表
     * </p>
     */
    private List<RankItem> yesterdayDurationList;
    /**
     * <p>
     * 学习时长-上周 数据列表
     * </p>
     */
    private List<RankItem> lastWeekDurationList;
    /**
     * <p>
     * 学习时长-总 数据列表
     * </p>
     */
    private List<RankItem> allDurationList;
    /**
     * <p>
     * 做题次数-昨天 数据列表
     * </p>
     */
    private List<RankItem> yesterdayCountList;
    /**
     * <p>
     * 做题次数-上周 数据列表
     * </p>
     */
    private List<RankItem> lastWeekCountList;
    /**
     * <p>
     * 做题次数-总 数据列表
     * </p>
     */
    private List<RankItem> allCountList;
    /**
     * tab标题栏
     */
    private String[] tabTitles = {"学习时长", "做题次数"};
    /**
     * tab对应的任务编号
     */
    private short rankType;

    /**
     * Cancels whichever ranking tasks exist when the page closes; either field may still be null
     * if that ranking was never loaded.
     */
    @Override
    public void onClose() {
        StringUtils.cancelTasks(countTask, durationTask);
    }

    @Override
    public void onInit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // 隐藏顶部全屏幕占位条
            RelativeLayout rl = (RelativeLayout) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_rl);
            rl.setPadding(0, 0, 0, 0);
        }
        Analytics.onEvent(mActivity, "RankList");
        tabScroller = (TabScroller) root.findViewById(com.ixberix.tiku.zcsws.R.id.tk_tab_scroller);
        tabScroller.setOnTabChangeListener(this);
        tabScroller.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tab index 0 is study duration and 1 is question count, matching the cases in
        // onTabChanged.
        tabScroller.setTabs(tabTitles, true);
        rankGroup = (RadioGroup) root.findViewById(com.ixberix.tiku.zcsws.R.id.mock_segment_group);
        rankGroup.setOnCheckedChangeListener(this);
        root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        listView = (ListView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_rank_listview);
        listView.setSelector(R.color.transparent);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        firstDuration = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_num_1);
        secondDuration = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_num_2);
        thirdDuration = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_num_3);
        firstName = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_name_1);
        secondName = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_name_2);
        thirdName = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_name_3);
        firstAvatar = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_icon_1);
        secondAvatar = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_icon_2);
        thirdAvatar = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.idx_fm_rank_icon_3);

        // 空布局
        emptyLayout = (LinearLayout) root.findViewById(com.ixberix.tiku.zcsws.R.id.rank_empty_layout);

        // 第一名的时长文字改变颜色
        firstDuration.setTextColor(getResources().getColor(com.belrefen.tiku.R.color.app_main_color));
        // Index i in all three arrays is rank i+1, which clearRankViews and fillTopRanks rely on.
        nameViews = new TextView[]{firstName, secondName, thirdName};
        durationViews = new TextView[]{firstDuration, secondDuration, thirdDuration};
        avatarViews = new ImageView[]{firstAvatar, secondAvatar, thirdAvatar};

        // Starts on the all-time duration ranking; currentTab has to be set before loadRank
        // because the task is built with it.
        currentTab = TAB_ALL;
        rankType = CODE_DURATION;
        // 开始加载
        loadRank(rankType);
    }

    /**
     * <p>
     * 清空前三名
     * </p>
     *
     * @param position
     */
    private void clearRankViews(int position) {
        // Resets the slots from position up to the third to placeholder text and the default
        // avatar; 0 clears the whole podium, 2 only third place, and 3 or more does nothing.
        for (int i = position; i < 3; i++) {
            nameViews[i].setText("- -");
            durationViews[i].setText("- -");
            avatarViews[i].setImageDrawable(getResources().getDrawable(R.drawable.ac_default_avatar));
        }
    }

    /**
     * <p>
     * 设置前三名的时间段
     * </p>
     *
     * @param item
     * @param textView
     */
    private void setDurationText(RankItem item, TextView textView) {
        // The score is read as seconds and shown as two-digit hours and minutes; 1 to 59 shows as
        // one minute and zero or less as a placeholder. Example: 3725 gives hour 3725 / 3600 = 1
        // and minute (3725 % 3600) / 60 = 2, so 01时02分; 100 hours or more print with three digits.
        int result = item.getScore();
        if (result > 0) {
            if (result < 60) {
                textView.setText("00时01分");
            } else {
                int hour = result / (60 * 60);
                int minute = (result % 3600) / 60;
                String hourStr = hour >= 10 ? "" + hour : "0" + hour;
                String minuteStr = minute >= 10 ? "" + minute : "0" + minute;
                textView.setText(hourStr + "时" + minuteStr + "分");
            }
        } else {
            textView.setText("- -");
        }
    }

    @Override
    public void onTaskBack(short code) {
        hideProgressDialog();
        // The state code carries both the task id and the result; getResult picks the branch below
        // and getTaskId tells which ranking answered.
        short result = TaskCode.getResult(code);
        switch (result) {
            // 请求成功
            case 0:
                // The list is cached under whatever currentTab holds when the callback arrives,
                // and it is shown even if no slot matched.
                if (TaskCode.getTaskId(code) == CODE_DURATION) {
                    if (durationTask != null) {
                        if (currentTab == TAB_YESTERDAY) {
                            yesterdayDurationList = durationTask.getList();
                        } else if (currentTab == TAB_LAST_WEEK) {
                            lastWeekDurationList = durationTask.getList();
                        } else if (currentTab == TAB_ALL) {
                            allDurationList = durationTask.getList();
                        }
                        showRankList(durationTask.getList(), CODE_DURATION);
                    }
                } else if (TaskCode.getTaskId(code) == CODE_COUNT) {
                    if (countTask != null) {
                        if (currentTab == TAB_YESTERDAY) {
                            yesterdayCountList = countTask.getList();
                        } else if (currentTab == TAB_LAST_WEEK) {
                            lastWeekCountList = countTask.getList();
                        } else if (currentTab == TAB_ALL) {
                            allCountList = countTask.getList();
                        }
                        showRankList(countTask.getList(), CODE_COUNT);
                    }
                }

                break;
            // This result logs the account out and opens the account page with argument 1 instead
            // of updating the ranking views.
            case 8192:
                AccountManager.getInstance().logout(mActivity);
                AccountActivity.start(mActivity, (short) 1);
                break;
            // Both results clear the podium and list, show the empty layout and toast the generic
            // network error.
            case 4096:
            case 16384:
                clearRankViews(0);
                listView.setAdapter(null);
                // 打开空页面
                emptyLayout.setVisibility(View.VISIBLE);
                toast(R.string.gen_network_error);
                break;
            // Any other result also empties the views and toasts a task message: the duration
            // task's when the duration ranking answered, otherwise the count task's if one exists.
            default:
                clearRankViews(0);
                listView.setAdapter(null);
                emptyLayout.setVisibility(View.VISIBLE);
                if (TaskCode.getTaskId(code) == CODE_DURATION && durationTask != null) {
                    toast(durationTask.message);
                } else if (countTask != null) {
                    toast(countTask.message);
                }
                break;
        }
    }

    @Override
    public void onTabChanged(TabScroller scroller, int index) {
        // Keeps the highlighted tab in step with the index the scroller reported.
        tabScroller.setCurrentItem(index);
        // Only the ranking type changes here; the period stays as currentTab, and that pair's
        // cached list is shown or, when null or empty, fetched again. An empty result is therefore
        // refetched each time the tab is revisited.
        switch (index) {
            // 学习时长
            case 0:
                rankType = CODE_DURATION;
                if (TAB_YESTERDAY.equals(currentTab)) {
                    if (yesterdayDurationList == null || yesterdayDurationList.size() <= 0) {
                        currentTab = TAB_YESTERDAY;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(yesterdayDurationList, CODE_DURATION);
                    }
                } else if (TAB_LAST_WEEK.equals(currentTab)) {
                    if (lastWeekDurationList == null || lastWeekDurationList.size() <= 0) {
                        currentTab = TAB_LAST_WEEK;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(lastWeekDurationList, CODE_DURATION);
                    }

                } else if (TAB_ALL.equals(currentTab)) {
                    if (allDurationList == null || allDurationList.size() <= 0) {
                        currentTab = TAB_ALL;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(allDurationList, CODE_DURATION);
                    }
                }
                break;
            // 做题次数
            case 1:
                rankType = CODE_COUNT;
                if (TAB_YESTERDAY.equals(currentTab)) {
                    if (yesterdayCountList == null || yesterdayCountList.size() <= 0) {
                        currentTab = TAB_YESTERDAY;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(yesterdayCountList, CODE_COUNT);
                    }
                } else if (TAB_LAST_WEEK.equals(currentTab)) {
                    if (lastWeekCountList == null || lastWeekCountList.size() <= 0) {
                        currentTab = TAB_LAST_WEEK;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(lastWeekCountList, CODE_COUNT);
                    }
                } else if (TAB_ALL.equals(currentTab)) {
                    if (allCountList == null || allCountList.size() <= 0) {
                        currentTab = TAB_ALL;
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(allCountList, CODE_COUNT);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * 显示排行数据，没有数据时显示空页面
     * </p>
     *
     * @param list
     * @param code
     */
    private void showRankList(List<RankItem> list, int code) {
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            List<RankItem> tempList = new ArrayList<RankItem>();

            // 第一条是自己的排名
            RankItem selfRank = null;
            // Item 0 is the user's own entry and the rest, in order, form the ranking. Example: a
            // list of five gives selfRank plus a tempList of four.
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    selfRank = list.get(i);
                } else {
                    tempList.add(list.get(i));
                }
            }

            // A list holding only the own entry has nothing to rank, so it is handled like an
            // empty result.
            if (tempList != null && selfRank != null && tempList.size() > 0) {
                // Size 1 fills first place and clears the other two, size 2 fills two and clears
                // third, and 3 or more fills all three; the last branch is the only case left.
                int size = tempList.size();
                // 列表数据少于2条，自适应前三条
                if (size < 2) {
                    fillTopRanks(tempList, code, size);
                    clearRankViews(1);
                } else if (size < 3) {
                    fillTopRanks(tempList, code, size);
                    clearRankViews(2);
                } else if (size > 2) {
                    // 大于前三条，前三自适应
                    fillTopRanks(tempList, code, 3);
                }
                // If the user is in the top three, the matching podium entry's score is copied
                // into selfRank, so the user's own row carries the ranked score.
                for (int i = 0; i < (tempList.size() < 3 ? tempList.size() : 3); i++) {
                    if (tempList.get(i).getUserId() == selfRank.getUserId()) {
                        selfRank.setScore(tempList.get(i).getScore());
                    }
                }
                // With no entries past the podium and a selfRank score of -1, nothing is listed
                // below and the list is cleared.
                if (size <= 3 && selfRank.getScore() == -1) {
                    listView.setAdapter(null);
                } else {
                    // The list below starts with the user's own row, then the entries from the
                    // fourth onward; the user's own entry among them is skipped and only its score
                    // is copied into selfRank. Example: a tempList of five with the user fourth
                    // gives the rows self and fifth.
                    List<RankItem> followList = new ArrayList<RankItem>();
                    followList.add(selfRank);
                    for (int i = 3; i < size; i++) {
                        if (tempList.get(i).getUserId() == selfRank.getUserId()) {
                            selfRank.setScore(tempList.get(i).getScore());
                        } else {
                            followList.add(tempList.get(i));
                        }
                    }
                    // 刷新ListView
                    rankAdapter = new RankAdapter(followList, code);
                    listView.setAdapter(rankAdapter);
                }
            } else {
                clearRankViews(0);
                listView.setAdapter(null);
                emptyLayout.setVisibility(View.VISIBLE);

            }
        } else {
            clearRankViews(0);
            listView.setAdapter(null);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <p>
     * 刷新前三
     * </p>
     *
     * @param list
     * @param code
     * @param size
     */
    private void fillTopRanks(List<RankItem> list, int code, int size) {
        // size must not exceed the list length or the three slots. Glide shows the default avatar
        // while loading and on error; durations go through setDurationText and counts get the 次
        // suffix.
        for (int i = 0; i < size; i++) {
            Glide.with(getActivity()).load(list.get(i).getAvatarUrl())
                    .placeholder(R.drawable.ac_default_avatar)
                    .error(R.drawable.ac_default_avatar)
                    .into(avatarViews[i]);

            nameViews[i].setText(list.get(i).getNickname());
            if (code == CODE_DURATION) {
                setDurationText(list.get(i), durationViews[i]);
            } else if (code == CODE_COUNT) {
                durationViews[i].setText(list.get(i).getScore() + "次");
            }
        }
    }

    /**
     * <p>
     * 加载详细数据列表
     * </p>
     *
     * @param type
     */
    private void loadRank(short type) {
        // The dialog is hidden again in onTaskBack, and the list is emptied while the task runs.
        // The type doubles as the task id that onTaskBack checks, and currentTab is sent as the
        // period, so callers set it first.
        showProgressDialog();
        listView.setAdapter(null);
        switch (type) {
            case CODE_DURATION:
                durationTask = new RankTask(this, type, currentTab);
                durationTask.start();
                break;
            case CODE_COUNT:
                countTask = new CountTask(this, type, currentTab);
                countTask.start();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getBody() {
        return com.ixberix.tiku.zcsws.R.layout.idx_fm_rank_new;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Period changes follow the same pattern as onTabChanged: currentTab is set before the
        // cache check so that loadRank sends the new period and onTaskBack stores the result under
        // it, while rankType picks which set of three lists is used.
        if (rankType == CODE_DURATION) {
            switch (checkedId) {
                // 昨天
                case com.ixberix.tiku.zcsws.R.id.idx_rank_yesterday:
                    currentTab = TAB_YESTERDAY;
                    if (yesterdayDurationList == null || yesterdayDurationList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(yesterdayDurationList, CODE_DURATION);
                    }
                    break;
                // 上周
                case com.ixberix.tiku.zcsws.R.id.idx_rank_lastweek:
                    currentTab = TAB_LAST_WEEK;
                    if (lastWeekDurationList == null || lastWeekDurationList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(lastWeekDurationList, CODE_DURATION);
                    }

                    break;
                // 汇总
                case com.ixberix.tiku.zcsws.R.id.idx_rank_all:
                    currentTab = TAB_ALL;
                    if (allDurationList == null || allDurationList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(allDurationList, CODE_DURATION);
                    }
                    break;

                default:
                    break;
            }
        } else if (rankType == CODE_COUNT) {
            switch (checkedId) {
                // 昨天
                case com.ixberix.tiku.zcsws.R.id.idx_rank_yesterday:
                    currentTab = TAB_YESTERDAY;
                    if (yesterdayCountList == null || yesterdayCountList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(yesterdayCountList, CODE_COUNT);
                    }
                    break;
                // 上周
                case com.ixberix.tiku.zcsws.R.id.idx_rank_lastweek:
                    currentTab = TAB_LAST_WEEK;
                    if (lastWeekCountList == null || lastWeekCountList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(lastWeekCountList, CODE_COUNT);
                    }

                    break;
                // 汇总
                case com.ixberix.tiku.zcsws.R.id.idx_rank_all:
                    currentTab = TAB_ALL;
                    if (allCountList == null || allCountList.size() <= 0) {
                        loadRank(rankType);
                    } else {
                        // 使用已加载的数据
                        showRankList(allCountList, CODE_COUNT);
                    }
                    break;

                default:
                    break;
            }
        }

    }
}
