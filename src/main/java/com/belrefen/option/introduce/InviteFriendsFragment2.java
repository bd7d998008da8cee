/*
 * Shows two tabs, chosen by a radio group and shown in a ViewFlipper: a paged list of invited
 * friends and a list of gift records. It also shows a grid of courses that can be claimed as
 * gifts. onInit wires the views and starts the invite-record task (106) and the gift-info task
 * (110); gift records (107) load only on the first switch to the second tab. onTaskBack sorts
 * every result by task id, fills the adapters and sets the shared empty view only when the
 * matching page is shown. If claims remain, the button confirms and submits the one selected
 * course (111), after which gift info is fetched again; otherwise it opens a share sheet.
 */
package com.belrefen.option.introduce;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.adapter.CommonAdapter;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment2;
import com.belrefen.common.framework.ConfirmDialog;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.course.model.CourseSummary;
import com.belrefen.home.adapter.HomeDataHolder;
import com.belrefen.home.model.HomeData;
import com.belrefen.option.model.GiftCourse;
import com.belrefen.option.model.InviteRecord;
import com.belrefen.option.task.ConvertGiftTask;
import com.belrefen.option.task.GiftInfoTask;
import com.belrefen.option.task.GiftRecordTask;
import com.belrefen.option.task.InviteRecordTask;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.CustomDialogActivity;
import com.ixberix.tiku.zcsws.R;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the listener for the segment group, grid clicks, the confirm dialog,
 * pull-to-refresh and all four tasks. The short id given to each task on creation is the key
 * onTaskBack switches on.
 */
public class InviteFriendsFragment2 extends BaseFragment2 implements AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener,
        ConfirmDialog.DialogListener,
        SwipeRefreshLayout.OnRefreshListener, TaskListener {

    private SwipeRefreshLayout refreshLayout;
    private ViewFlipper contentFlipper;
    private TextView recordNumView, giftContentText;
    private TextView submitButton, emptyText;
    /**
     * One empty view serves both tabs, so every tab switch and every task result resets its
     * visibility and text for the page that is showing.
     */
    private View emptyView;
    /**
     * Set from outside through setShareUrl; while it is empty, shareInvite returns without doing
     * anything.
     */
    private String shareUrl;

    /**
     * The tasks are kept in fields so that onTaskBack can read their results and onClose can
     * cancel them.
     */
    private InviteRecordTask recordTask;
    private ConvertGiftTask submitTask;
    /**
     * Stays null until the gift-record tab is first opened, and that null check is how
     * onCheckedChanged loads the records only once.
     */
    private GiftRecordTask giftTask;
    /**
     * Its remainCount decides whether the grid accepts selections and whether the bottom button
     * claims a gift or shares an invite.
     */
    private GiftInfoTask giftListTask;

    private CommonAdapter inviteAdapter, recordAdapter, giftAdapter;
    private GridView giftGrid;
    /**
     * giftList is rebuilt on each showGiftList call. selectedGifts holds at most one course,
     * because onItemClick clears it before adding.
     */
    private List<GiftCourse> giftList, selectedGifts;

    /**
     * Next page of invite records to request, starting at 1. It advances only after a reply that
     * holds at least one record, and a top refresh resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * 邀请好友列表
     */
    private void loadRecords() {
        // Only the first page starts the refresh indicator.
        if (pageIndex == 1)
            refreshLayout.startRefresh(mActivity);
        // Any running request is cancelled before the field is replaced, because onTaskBack reads
        // its results from whichever task the field holds.
        if (recordTask != null)
            recordTask.cancel();

        recordTask = new InviteRecordTask(this, (short) 106, pageIndex);
        recordTask.start();
    }

    /***
     * 赠送课程列表
     */
    private void loadGifts() {
        // Called once, on the first switch to the record tab; case 107 of onTaskBack appends the
        // result to recordAdapter without clearing it.
        giftTask = new GiftRecordTask(this, (short) 107);
        giftTask.start();
    }

    /**
     * 邀请页面分享
     */
    private void shareInvite() {
        // Nothing is shared until setShareUrl has supplied a non-empty URL.
        if (StringUtils.isEmpty(shareUrl))
            return;

        // The share SDK is initialised on every call, just before the OnekeyShare sheet is built.
        MobSDK.init(mActivity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getString(R.string.op_share_title));
        // The same shareUrl is used as the title link, the content link and the site link.
        oks.setTitleUrl(shareUrl);
        oks.setText(getString(R.string.op_share_content));
        oks.setImageUrl("http://static.edu-site.example/web/tiku/src/resource/images/home/download_cpa.jpg");
        oks.setUrl(shareUrl);

        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(shareUrl);
        // 启动分享GUI
        oks.show(mActivity);
        // The analytics event is recorded as soon as the sheet is shown, whether or not the user
        // completes a share.
        Analytics.onEvent(mActivity, "inviteFriends");
    }

    /***
     * 赠送课程列表结果
     */
    private void showGiftList() {
        // Builds the grid from the cached home-data course list. A course whose id appears in
        // giftListTask.giftCourseIds gets status 1 (claimable); every other course gets status 0.
        // If the home data or its course list is missing or empty, the grid, hint and button are
        // left unchanged. It runs only after task 110 succeeds, so giftListTask is set by then.
        HomeData homeData = HomeDataHolder.getInstance().getHomeData(mActivity);
        if (homeData != null) {
            List<CourseSummary> allCourses = homeData.getCourseList();
            if (null != allCourses && allCourses.size() > 0) {
                giftList = new ArrayList<GiftCourse>();
                long[] giftCourseIds = giftListTask.giftCourseIds;
                // With no claims left, the hint shows inviteCount and the button turns into an
                // invite button, which onClick then routes to shareInvite. Otherwise the hint asks
                // the user to pick a course and the button claims it.
                if (giftListTask.remainCount < 1) {
                    giftContentText.setText(String.format(getString(R.string.op_hint_convert_gift), giftListTask.inviteCount));
                    giftContentText.setTextColor(getResources().getColor(R.color.gen_txt_tint_content));
                    giftContentText.setTextSize(12);
                    giftContentText.setTypeface(null, Typeface.NORMAL);

                    submitButton.setText(getString(R.string.op_at_once_invert));
                    submitButton.setBackgroundResource(R.drawable.op_invite_atonce_gradient);
                } else {
                    giftContentText.setText(getString(R.string.op_hint_choose_gift));
                    giftContentText.setTextColor(getResources().getColor(R.color.gen_txt_title));
                    giftContentText.setTextSize(16);
                    giftContentText.setTypeface(null, Typeface.BOLD);

                    submitButton.setText(getString(R.string.op_submit_convert_gift));
                    submitButton.setBackgroundResource(R.drawable.gen_maincolor_gradient);
                }
                // count tallies matched ids, so once all of them are found the inner search is
                // skipped. Example: with ids {5,9} and courses 3, 5, 9, 12, course 5 makes count
                // 1, course 9 makes it 2, and course 12 is never scanned.
                int count = 0;
                for (int i = 0; i < allCourses.size(); i++) {
                    CourseSummary course = allCourses.get(i);
                    GiftCourse gift = new GiftCourse();
                    gift.setStatus(0);
                    gift.setSubjectId(course.getSubjectId());
                    if (giftCourseIds != null && count != giftCourseIds.length) {

                        for (int j = 0; j < giftCourseIds.length; j++) {
                            if (course.getCourseId() == giftCourseIds[j]) {
                                gift.setStatus(1);
                                count++;
                                break;
                            }
                        }
                    }
                    gift.setTag(course.getTag());
                    gift.setCourseId(course.getCourseId());
                    gift.setTitle(course.getCourseName());
                    giftList.add(gift);
                }

                // A new adapter replaces the old grid contents, so earlier selection flags on the
                // old GiftCourse objects no longer show.
                giftAdapter = new CommonAdapter<GiftCourse>(giftList, R.layout.op_item_convert_gift);
                giftGrid.setAdapter(giftAdapter);
            }
        }
    }

    /**
     * Re-enables the button that onClick disabled when it opened the dialog.
     */
    @Override
    public void onCancel() {
        submitButton.setEnabled(true);
    }

    @Override
    public void onConfirm(long sign, Object... data) {
        // The button is re-enabled at once; task 111 re-enables it again when its result arrives.
        submitButton.setEnabled(true);

        StringBuilder giftIds = new StringBuilder();
        // Course ids are joined with commas and no trailing comma, e.g. ids 5 and 9 give "5,9".
        // onClick only opens this dialog when selectedGifts is non-empty.
        for (int i = 0; i < selectedGifts.size(); i++) {
            GiftCourse gift = selectedGifts.get(i);
            if (i == selectedGifts.size() - 1) {
                giftIds.append(gift.getCourseId());
            } else {
                giftIds.append(gift.getCourseId());
                giftIds.append(",");
            }
        }

        // The progress dialog is hidden in case 111 of onTaskBack, whatever the result.
        showProgressDialog();
        submitTask = new ConvertGiftTask(this, (short) 111, giftIds.toString());
        submitTask.start();
    }

    /**
     * Direction 1 resets to page 1, so the reply clears the list before adding rows. Any other
     * direction requests pageIndex and appends. Example: after page 1 returns rows, pageIndex is
     * 2, so the next non-top refresh fetches page 2.
     */
    @Override
    public void onRefresh(SwipeRefreshLayout s, int dir) {
        if (dir == 1) {
            pageIndex = 1;
        }
        loadRecords();
    }

    /**
     * Must be called before the user taps the button in invite mode, or shareInvite does nothing.
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    protected int getBody() {
        return R.layout.op_fm_yet_invite_friend_list;
    }

    /**
     * Child 0 of the flipper is the invite list and child 1 is the gift-record list; the empty
     * view is set for the page that is about to be shown.
     */
    @Override
    public void onCheckedChanged(RadioGroup v, int segid) {
        switch (segid) {
            case R.id.op_rb_friends:
                // The empty message appears only when the adapter exists and has no rows.
                if (inviteAdapter != null && inviteAdapter.getCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.op_not_invite_friends);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                contentFlipper.setDisplayedChild(0);
                break;
            case R.id.op_rb_course_recond:
                // The first visit to this tab starts the one request for gift records.
                if (giftTask == null)
                    loadGifts();

                if (recordAdapter != null && recordAdapter.getCount() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.op_not_get_gift);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                contentFlipper.setDisplayedChild(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
            case R.id.op_btn_invite:
                // Ignored until onInit has created the gift-info task.
                if (giftListTask != null) {
                    // The button is disabled while the confirm dialog is open to block a second
                    // submission. It is re-enabled by onCancel, onConfirm, the empty-selection
                    // branch below, or the result of task 111.
                    if (giftListTask.remainCount > 0) {
                        submitButton.setEnabled(false);
                        if (selectedGifts != null && selectedGifts.size() > 0) {
                            // Only the first selected course is named in the dialog; onItemClick
                            // keeps the selection to one.
                            GiftCourse gift = selectedGifts.get(0);
                            ConfirmDialog dialog = new ConfirmDialog(
                                    String.format(getString(R.string.op_submit_convert),
                                            gift.getTitle()),
                                    R.layout.fm_confirm_dialog_call);
                            dialog.setConfirmText(getString(R.string.gen_ok));
                            dialog.setListener(this).show(getChildFragmentManager());
                        } else {
                            toast(R.string.op_hint_no_select_gift);
                            submitButton.setEnabled(true);
                        }
                    } else {
                        shareInvite();
                    }
                }
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Cancels the record, gift-record and gift-info tasks so their results are not delivered
        // after the fragment closes.
        StringUtils.cancelTasks(recordTask, giftTask, giftListTask);
    }

    /**
     * Builds the views, gives the two segments rounded backgrounds made in code, sets up the
     * adapters and starts the first two requests.
     */
    @Override
    public void onInit() {
        super.onInit();
        addBackImage();

        setTitle(R.string.op_invite_friends_list);

        ((RadioGroup) root.findViewById(R.id.op_segment_group)).setOnCheckedChangeListener(this);

        recordNumView = (TextView) root.findViewById(R.id.op_tv_invite_record_num);

        RadioButton mInviteRecord = (RadioButton) root.findViewById(R.id.op_rb_friends);

        int bg_color = getResources().getColor(R.color.white);
        int stroke_color = getResources().getColor(R.color.app_main_color);

        // Eight radii give an x,y pair for each corner: top-left, top-right, bottom-right,
        // bottom-left. Here only the left corners are rounded, at 20 times the screen density.
        float[] leftRadii = new float[]{20 * AppConfig.density, 20 * AppConfig.density, 0, 0, 0, 0, 20 * AppConfig.density,
                20 * AppConfig.density};
        StateListDrawable drawables = new StateListDrawable();

        final GradientDrawable linenor = new GradientDrawable();
        linenor.setCornerRadii(leftRadii);
        // In the unchecked state the segment is drawn with a 2-pixel main-colour stroke on a white
        // fill.
        linenor.setStroke(2, stroke_color);
        linenor.setColor(bg_color);

        // The pressed and checked states use a left-to-right gradient with the same corners.
        GradientDrawable linepre = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0xfffd9769, 0xfffe6d63
        });
        linepre.setCornerRadii(leftRadii);

        // StateListDrawable uses the first state that matches, so the catch-all empty state has to
        // be added last.
        drawables.addState(new int[]{android.R.attr.state_pressed}, linepre); // 被选中
        drawables.addState(new int[]{android.R.attr.state_checked}, linepre); // 被选中
        drawables.addState(new int[]{}, linenor);//默认

        mInviteRecord.setBackgroundDrawable(drawables);

        View mRecord = root.findViewById(R.id.op_rb_course_recond);

        // The right segment mirrors the left one: only its right corners are rounded and its
        // gradient colours are reversed.
        float[] rightRadii = new float[]{0, 0, 20 * AppConfig.density, 20 * AppConfig.density, 20 * AppConfig.density, 20 * AppConfig.density,
                0, 0};
        StateListDrawable drawables2 = new StateListDrawable();

        final GradientDrawable linenor2 = new GradientDrawable();
        linenor2.setCornerRadii(rightRadii);
        linenor2.setStroke(2, stroke_color);
        linenor2.setColor(bg_color);

        GradientDrawable linepre2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0xfffe6d63, 0xfffd9769
        });
        linepre2.setCornerRadii(rightRadii);
        drawables2.addState(new int[]{android.R.attr.state_pressed}, linepre2); // 被选中
        drawables2.addState(new int[]{android.R.attr.state_checked}, linepre2); // 被选中
        drawables2.addState(new int[]{}, linenor2);//默认

        mRecord.setBackgroundDrawable(drawables2);

        contentFlipper = (ViewFlipper) root.findViewById(R.id.op_vf_list);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.gen_empty_refresh_layout);
        refreshLayout.setDirection(0);
        refreshLayout.setOnRefreshListener(this);

        ListView inviteList = (ListView) refreshLayout.findViewById(R.id.gen_empty_data_container);
        // Both list adapters start with no data; task results fill them later.
        inviteAdapter = new CommonAdapter<InviteRecord>(null, R.layout.op_item_invite_student_register);
        inviteList.setAdapter(inviteAdapter);

        ListView recondList = (ListView) root.findViewById(R.id.op_lv_course_recond);

        recordAdapter = new CommonAdapter<GiftCourse>(null, R.layout.op_item_course_gift_recond);
        recondList.setAdapter(recordAdapter);

        // selectedGifts is created here, before any grid click can arrive.
        selectedGifts = new ArrayList<GiftCourse>();
        giftGrid = (GridView) root.findViewById(R.id.op_lv_convert_gift);
        giftGrid.setOnItemClickListener(this);
        submitButton = (TextView) root.findViewById(R.id.op_btn_invite);
        submitButton.setOnClickListener(this);
        giftContentText = (TextView) root.findViewById(R.id.op_tv_gift_content);
        emptyView = root.findViewById(R.id.gen_empty_layout);
        emptyText = (TextView) emptyView.findViewById(R.id.gen_empty_text);

        // 加载已经邀请的注册好友的列表
        loadRecords();

        // The result of this request decides the grid contents and the mode of the bottom button.
        giftListTask = new GiftInfoTask(this, (short) 110);
        giftListTask.start();

    }

    /**
     * While claims remain, tapping a course with status 1 toggles its selection. Selecting it
     * clears every other selection, so it becomes the only entry in selectedGifts; deselecting it
     * leaves selectedGifts empty. Other taps show a message that depends on the course type and
     * status.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof GiftCourse) {
            GiftCourse gift = (GiftCourse) item;

            if (giftListTask != null && giftListTask.remainCount >= 1) {

                if (gift.getStatus() == 1) {
                    gift.setSelected(!gift.isSelected());
                    // The selection is cleared first and rebuilt from the tapped course, which
                    // keeps at most one entry.
                    selectedGifts.clear();
                    //现将数据全部设置状态为未选中
                    if (giftList != null && giftList.size() > 0 && selectedGifts != null) {
                        for (int j = 0; j < giftList.size(); j++) {
                            // Other courses are unselected only when the tapped course has just
                            // become selected.
                            if (gift.isSelected()) {
                                GiftCourse other = giftList.get(j);
                                if (!gift.equals(other)) {

                                    other.setSelected(false);
                                }
                            }
                        }
                        if (gift.isSelected()) {
                            selectedGifts.add(gift);
                        }
                    }
                    if (giftAdapter != null) {
                        giftAdapter.notifyDataSetChanged();
                    }
                } else {
                    if ("37".equals(gift.getType())) {
                        CustomDialogActivity.showMessage(mActivity, R.string.op_hint_yet_send_gift);
                    } else {
                        CustomDialogActivity.showMessage(mActivity, R.string.op_hint_yet_convert_gift);
                    }
                }

            } else {
                if ("37".equals(gift.getType())) {
                    CustomDialogActivity.showMessage(mActivity, R.string.op_hint_yet_send_gift);
                } else if (gift.getStatus() != 1) {
                    CustomDialogActivity.showMessage(mActivity, R.string.op_hint_yet_convert_gift);
                }
            }

        }
    }

    /**
     * TaskCode splits the short into a task id and a result code. Result 0 is handled as success,
     * and 8192 logs the account out.
     */
    @Override
    public void onTaskBack(short taskId) {
        switch (TaskCode.getTaskId(taskId)) {
            case 106:
                // The refresh indicator stops for every invite-record result, including failures.
                refreshLayout.setRefreshing(false);
                if (recordTask != null) {
                    switch (TaskCode.getResult(taskId)) {
                        case 0:
                            int totalCount = recordTask.getTotalCount();

                            // The count label and the empty view follow the total count in the
                            // reply, not the number of rows in this page.
                            if (totalCount > 0) {
                                recordNumView.setText(String.format(getString(R.string.op_invite_record), totalCount));
                                recordNumView.setVisibility(View.VISIBLE);
                                // The shared empty view is changed only when the invite page is
                                // showing, so a late reply does not cover the other tab.
                                if (contentFlipper.getDisplayedChild() == 0) {
                                    emptyView.setVisibility(View.GONE);
                                }
                            } else {
                                recordNumView.setVisibility(View.GONE);
                                if (contentFlipper.getDisplayedChild() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyText.setText(R.string.op_not_invite_friends);
                                }
                            }

                            List<InviteRecord> data = recordTask.getRecords();
                            if (data != null && data.size() > 0 && inviteAdapter != null) {
                                // Page 1 clears the list first, so a refresh replaces it and later
                                // pages append. Example: a first reply of 20 rows fills the list
                                // and moves pageIndex to 2.
                                if (pageIndex == 1) {
                                    inviteAdapter.clear();
                                }
                                inviteAdapter.addAll(data);
                                pageIndex++;
                            }
                            break;
                        case 8192:
                            AccountManager.getInstance().logout(mActivity);
                            break;
                        default:
                            break;
                    }
                }

                break;
            case 107:
                if (giftTask != null) {
                    switch (TaskCode.getResult(taskId)) {
                        case 0:
                            List<GiftCourse> giftRecords = giftTask.getGiftRecords();
                            if (giftRecords != null) {
                                // Rows are appended without clearing, which matches the single
                                // load made by onCheckedChanged.
                                recordAdapter.addAll(giftRecords);

                                if (contentFlipper.getDisplayedChild() == 1) {
                                    emptyView.setVisibility(View.GONE);

                                }
                            } else {
                                if (contentFlipper.getDisplayedChild() == 1) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyText.setText(R.string.op_not_get_gift);
                                }

                            }
                            break;
                        case 8192:
                            AccountManager.getInstance().logout(mActivity);
                            break;

                        default:
                            break;
                    }
                }
                break;
            case 110:
                if (giftListTask != null) {
                    switch (TaskCode.getResult(taskId)) {
                        case 0:
                            // Any result other than success leaves the grid and button as they
                            // were.
                            showGiftList();

                            break;

                        default:
                            break;
                    }
                }
                break;
            case 111:
                hideProgressDialog();
                // The button is re-enabled for every claim result.
                submitButton.setEnabled(true);
                if (submitTask != null) {
                    switch (TaskCode.getResult(taskId)) {
                        case 0:
                            // Fetching gift info again rebuilds the grid with the new remaining
                            // count. selectedGifts is cleared because its object will not be part
                            // of the rebuilt list.
                            giftListTask = new GiftInfoTask(this, (short) 110);
                            giftListTask.start();
                            selectedGifts.clear();
                            toast(submitTask.message);
                            break;
                        case 8192:
                            AccountManager.getInstance().logout(mActivity);
                            toast(submitTask.message);
                            break;

                        default:
                            toast(submitTask.message);
                            break;
                    }
                }

                break;
        }
    }

}
