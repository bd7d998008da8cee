/*
 * Shows one subscription column with two tabs: its parts list and its comments. onInit reads the
 * column id from the intent, starts the detail request and sets up the views. Every request
 * reports back through onTaskBack, which routes by the task code the request was created with.
 * Comments are only requested the first time that tab is chosen. The subscribe button uses the
 * column from the detail result: after a successful request, the screen flips the stored status
 * and adjusts the subscriber count locally instead of reloading.
 */
package com.belrefen.course.subscribe;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.course.R;
import com.belrefen.course.model.CourseComment;
import com.belrefen.course.model.SubscribeColumn;
import com.belrefen.course.request.CourseAppraisalRequest;
import com.belrefen.course.request.CourseInfoRequest;
import com.belrefen.course.request.CourseSubRequest;
import com.belrefen.util.task.TaskListener;

import java.util.List;

/**
 * @Description: 订阅专栏的详情界面
 */
public class SubscribeColumnDetails extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TaskListener {

    /** 列表 */
    private ListView listView;
    /** 空数据视图 */
    private LinearLayout emptyLayout;
    /** 列表的头部视图 */
    private View headerView;

    /** 订阅的ID */
    private int subscribeId;
    /** 订阅类型 1：订阅 0：取消订阅 */
    private int subscribeAction;
    /** 专栏详情标题 */
    private TextView titleView;
    /** 专栏详情描述 */
    private TextView contentView;
    /** 订阅按钮 */
    private TextView subscribeBtn;
    /** 订阅人数 */
    private TextView peopleNumView;
    /** 头部图片 */
    private ImageView topImg;
    /** 专栏详情adapter */
    private CommonAdapter<SubscribeColumn> detailAdapter;
    /** 课程专栏评论adapter */
    private CommonAdapter<CourseComment> commentAdapter;
    /** 专栏详情数据请求 */
    private CourseInfoRequest detailTask;
    /** 评论列表数据请求 */
    private CourseAppraisalRequest commentTask;
    /** 课程专栏订阅数据请求 */
    private CourseSubRequest subscribeTask;
    /** 订阅的任务码 */
    private final short subscribeTaskCode = 104;
    /** 评论的任务码 */
    private final short commentTaskCode = 103;
    /** 详情的任务码 */
    private final short detailTaskCode = 257;
    /** 订阅实体 */
    private SubscribeColumn column;


    /**
     * selected 详细视图 : 评论视图
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The header is added back here because switching to the comments tab removes it.
        if (checkedId == R.id.subscribe_column_details_det) {// 详细
            listView.addHeaderView(headerView);
            listView.setBackgroundResource(R.color.app_main_bg);
            if (detailAdapter != null) {
                emptyLayout.setVisibility(View.GONE);
                listView.setAdapter(detailAdapter);
            } else {
                listView.setAdapter(null);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {// 评论
            listView.removeHeaderView(headerView);
            listView.setBackgroundResource(R.color.white);
            // commentTask is created only once, so comments load on the first switch to this tab.
            // Later switches show the stored adapter, or the empty view if that load found no
            // comments or is still running.
            if (commentTask == null) {
                listView.setAdapter(null);
                showProgressDialog();
                // commentTaskCode lets onTaskBack send this result to the comment branch.
                commentTask = new CourseAppraisalRequest(this, subscribeId, commentTaskCode);
                commentTask.start();
            } else if (commentAdapter != null) {
                emptyLayout.setVisibility(View.GONE);
                listView.setAdapter(commentAdapter);
            } else {
                listView.setAdapter(null);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.gen_btn_topright) {// 分享
            if (null != mUIListener) {
                // The share tap only passes code 102 to mUIListener, and is ignored while no
                // listener is set.
                mUIListener.update((short) 102);
            }
        } else if (id == R.id.subscribe_column_details_subscribe_btn && column != null) {// 订阅
            // The action depends on the current state: 0 cancels an existing subscription and 1
            // subscribes. column is assigned only when the detail request succeeds; a tap before
            // that does nothing.
            subscribeAction = column.hasSubCourses() ? 0 : 1;
            subscribeTask = new CourseSubRequest(this, subscribeId, subscribeAction, subscribeTaskCode);
            subscribeTask.start();
        } else if (id == R.id.subscribe_column_details_exchange) {

        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Without the extra, the id is 0 and every request below is sent with 0.
        subscribeId = mActivity.getIntent().getIntExtra("subscribe_id", 0);
        // The detail request starts before the views below are looked up; its result is written to
        // those views in onTaskBack.
        loadDetail();

        TextView title = (TextView) root.findViewById(R.id.titleText);
        title.setText(getResources().getString(R.string.subscribe_column_details));
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        // 适配4.4以上 沉浸式状态栏
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // From API 19, the title bar is pushed down by two-thirds of the status bar height. For
        // example, a 75 px bar gives 75 * 2 / 3 = 50 px.
        if (Build.VERSION.SDK_INT >= 19) {
            params.topMargin = getStatusBarHeight() * 2 / 3;
        }
        TitleBarHelper.addLeftImage(mActivity, layout, R.drawable.back).setOnClickListener(this);
        // 分享
        TitleBarHelper.addRightText(mActivity, layout, R.string.op_rule_shares).setOnClickListener(this);

        titleView = (TextView) root.findViewById(R.id.subscribe_column_details_title);
        contentView = (TextView) root.findViewById(R.id.subscribe_column_details_content);
        subscribeBtn = (TextView) root.findViewById(R.id.subscribe_column_details_subscribe_btn);
        peopleNumView = (TextView) root.findViewById(R.id.subscribe_column_details_people_num);
        topImg = (ImageView) root.findViewById(R.id.subscribe_column_details_top_img);
        RadioGroup group = (RadioGroup) root.findViewById(R.id.subscribe_column_details_radiogroup);
        listView = (ListView) root.findViewById(R.id.subscribe_column_details_lv);
        emptyLayout = (LinearLayout) root.findViewById(R.id.gen_empty_layout);

        // The button outline is a 2 px white stroke whose corner radius scales with density: 22 dp
        // at density 2 gives 44 px.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(2, getResources().getColor(R.color.white));
        drawable.setCornerRadius(22 * AppConfig.density);
        subscribeBtn.setBackgroundDrawable(drawable);

        // 初始化列表
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDivider(null);
        // A blank 10 dp view used as a spacer above the parts list. It is removed and re-added
        // when tabs change.
        headerView = new View(mActivity);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (10 * AppConfig.density)));
        listView.addHeaderView(headerView);
        // The adapter starts with no data and is filled by setData when the detail request
        // succeeds.
        detailAdapter = new CommonAdapter<SubscribeColumn>(null, R.layout.sb_item_subscribe_dateils);
        listView.setAdapter(detailAdapter);
        group.setOnCheckedChangeListener(this);
        subscribeBtn.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskBack(short taskCode) {
        // TaskCode splits the code into the id the request was created with and its result. A
        // result of 0 means success and 8192 means login is required.
        short major = TaskCode.getTaskId(taskCode);
        short minor = TaskCode.getResult(taskCode);
        switch (major) {
            case subscribeTaskCode:// 订阅或取消订阅
                switch (minor) {
                    case 0:// 成功
                        // hasSub holds the state from before the request, so every choice below
                        // inverts it. For example, with 12 subscribers while subscribed, the count
                        // becomes 11, the stored status becomes 0 and the button offers
                        // subscribing again. column is non-null here because onClick only starts
                        // this request once column is set.
                        boolean hasSub = column.hasSubCourses();
                        this.toast(hasSub ? R.string.subscribe_cancel_success : R.string.subscribe_success);

                        int subNum = column.getSubNum();
                        if (hasSub)
                            subNum--;
                        else
                            subNum++;
                        peopleNumView.setText(String.format(getString(R.string.subscribe_people), "" + subNum));
                        column.setSubNum(subNum);
                        column.setHasSub(hasSub ? 0 : 1);

                        subscribeBtn.setText(hasSub ? getString(R.string.subscribe) : getString(R.string.subscribe_cancel));
                        // The tag stores the new subscription state as a Boolean.
                        subscribeBtn.setTag(!hasSub);

                        break;
                    case 8192:// 需要登录
                        AccountManager.getInstance().showLogin(mActivity);
                        this.toast(subscribeTask.message);
                        break;
                    default:
                        this.toast(subscribeTask.message);
                        break;
                }
                break;
            case detailTaskCode:// 课程详情
                hideProgressDialog();
                switch (minor) {
                    case 0:// 成功
                        if (detailTask != null) {
                            column = detailTask.getCourseInfo();
                            if (column != null) {
                                titleView.setText(column.getName());
                                contentView.setText(column.getSummary());
                                subscribeBtn.setText(column.hasSubCourses() ? getResources().getString(R.string.subscribe_cancel) : getResources().getString(R.string.subscribe));
                                peopleNumView.setText(String.format(getString(R.string.subscribe_people), column.getSubNum() + ""));
                                Glide.with(mActivity).load(column.getThumb()).placeholder(R.drawable.subscribe_details_top_img).into(topImg);

                                // When there are no parts, only the empty view is shown; the
                                // adapter keeps its previous data.
                                List<SubscribeColumn> columns = column.getParts();
                                if (columns != null && columns.size() > 0) {
                                    detailAdapter.setData(columns);
                                    emptyLayout.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                    case 8192:// 需要登录
                        AccountManager.getInstance().showLogin(mActivity);
                    // The login case has no break, so it falls through to this toast. That gives
                    // the same login-then-toast behaviour that the other two requests spell out
                    // explicitly.
                    default:
                        this.toast(detailTask.message);
                        break;
                }
                break;
            case commentTaskCode:
                hideProgressDialog();
                switch (minor) {
                    case 0:// 成功
                        if (commentTask != null) {
                            List<CourseComment> comments = commentTask.getAppraisals();
                            if (comments != null && comments.size() > 0) {
                                // A fresh adapter is built from the result and stored, so that
                                // onCheckedChanged can reuse it when the tab is chosen again.
                                commentAdapter = new CommonAdapter<CourseComment>(comments, R.layout.sb_item_subscribe_comment);
                                listView.setAdapter(commentAdapter);
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case 8192:// 需要登录
                        AccountManager.getInstance().showLogin(mActivity);
                        this.toast(commentTask.message);
                        break;
                    default:
                        this.toast(commentTask.message);
                        break;
                }
                break;
        }
    }

    /**
     * 加载详情数据
     */
    private void loadDetail() {
        // Any earlier request is cancelled before detailTask is replaced, because onTaskBack reads
        // the result from whichever request detailTask currently refers to.
        showProgressDialog();
        if (detailTask != null)
            detailTask.cancel();
        detailTask = new CourseInfoRequest(this, subscribeId, detailTaskCode);
        detailTask.start();
    }

    @Override
    protected int getBody() {
        return R.layout.sb_fm_subscribe_column_details;
    }
}
