/*
 * Lists VIP papers page by page from a PaperLoader and opens a payment panel for the chosen paper.
 * A list request is posted with a short delay, and its result arrives through the LoadListener
 * callbacks under key 2305; each success replaces the adapter and advances the page. Tapping an
 * item starts an OrderTask whose result comes back through onTaskBack, filling the panel and
 * storing the chosen paper in AppState's VIP state. onResume reloads the list when the logged-in
 * user id changes or when AppState.refreshVip is set.
 */
package com.belrefen.tiku.exam;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.CornerTransform;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.EmptyController;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.common.ui.SwipeRefreshLayout;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.core.VipListAdapter;
import com.belrefen.tiku.loader.PaperLoader;
import com.belrefen.tiku.bean.PaperInfo2;
import com.belrefen.tiku.bean.VipPaper;
import com.belrefen.tiku.task.OrderTask;
import com.belrefen.tiku.task.VipPresenter;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.listener.MediaEventListener;

public final class VipFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		PaperLoader.LoadListener,TaskListener ,MediaEventListener{
	
	private View payDetailView;
	
	/**
	 * Key passed to each OrderTask and matched in onTaskBack; 8 shifted left by 10 is 8192.
	 */
	private final short taskCode = 8 << 10;
	
	private ImageView coverImage;

	/**
	 * Each id here gets this fragment as click listener in onInit.
	 */
	private static final int[] topButtonIds = { R.id.gen_btn_topleft,};

	private TextView paperNameText,titleText,priceText;
	private TextView titleRightText;
	private RelativeLayout titleLayout;

	

	private EmptyController loadingHelper;

	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private VipListAdapter vipAdapter;

	@Override
	protected final int getBody() {
		return R.layout.tk_fm_vip;
	}

	@Override
	public final void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.gen_btn_topleft){
			finish();
		}else if(id == R.id.btn_pay){
			// A logged-in user moves on to payment with event 103 and the panel is hidden;
			// otherwise event 100 is sent instead.
			if (AccountManager.getInstance().isLogin()) {//已经登录 直接走支付的流程
				sendUIEvent((short) 103);
				payDetailView.setVisibility(View.GONE);
			}else{//没有登录走登入的流程
				sendUIEvent((short) 100);
			}
		}else if(id == R.id.imgBtn_cancel){//关闭支付界面
			payDetailView.setVisibility(View.GONE);
		}else if(id == R.id.gen_btn_topright){
			sendUIEvent((short) 105);
		}
	}
	
	/**
	 * User id seen at the last load; onResume compares it with the current one.
	 */
	private int lastLoginId;
	@Override
	public void onResume() {
		super.onResume();
		boolean reload = AppState.getInstance().refreshVip;
		// The user id must parse as an int, here and in onInit.
		int currLoginId = Integer.parseInt(AccountManager.getInstance().getUserId());
		if (currLoginId != lastLoginId) {
			// A different user clears the old list at once and forces a reload from page 1, even
			// when refreshVip is not set.
			vipAdapter = null;
			listView.setAdapter(null);
			lastLoginId = currLoginId;
			refreshAccountText();
			reload = true;
		}
		if (reload) {
			// The flag is cleared before requesting, so one set of the flag causes one reload.
			AppState.getInstance().refreshVip = false;
			page = 1;
			requestList();
		}
	}

	@Override
	public final void onClose() {
		StringUtils.cancelTasks(vipPresenter,orderTask);
	}
	
	private void refreshAccountText() {
		titleRightText.setText(AccountManager.getInstance().getNickname());
	}

	private PaperLoader vipRequester;
	private VipPresenter vipPresenter;

	private OrderTask orderTask;
	/**
	 * Next page to request; reset to 1 on user change or a mode 1 refresh, and incremented after
	 * each successful load.
	 */
	private int page = 1;
	@Override
	public final void onInit() {
		payDetailView = root.findViewById(R.id.rl_pay_detail);
		paperNameText = (TextView) root.findViewById(R.id.tv_paper_name);
		titleText = (TextView) root.findViewById(R.id.tv_title);
		priceText = (TextView) root.findViewById(R.id.tv_price);
		coverImage = (ImageView) root.findViewById(R.id.img_pic);

		payDetailView.setOnClickListener(this);
		payDetailView.setVisibility(View.GONE);
		root.findViewById(R.id.btn_pay).setOnClickListener(this);
		root.findViewById(R.id.imgBtn_cancel).setOnClickListener(this);
		root.findViewById(R.id.rl_detail_content).setOnClickListener(this);

		loadingHelper = new EmptyController();
		loadingHelper.init(root);
		refreshLayout = loadingHelper.getRefreshLayout();
		refreshLayout.setDirection(1);
		refreshLayout.setOnRefreshListener(this);
		listView = loadingHelper.getListView();
		listView.setOnItemClickListener(this);
		
		for (int mId : topButtonIds) {
			root.findViewById(mId).setOnClickListener(this);
		}
		
		vipRequester = new PaperLoader();
		
		titleLayout = (RelativeLayout) root.findViewById(R.id.titleLayout);
		
		titleRightText = TitleBarHelper.addRightText(mActivity,titleLayout, "");
		titleRightText.setOnClickListener(this);
		// The starting user is recorded here so the first onResume finds no change and reloads
		// only if refreshVip is set.
		lastLoginId = Integer.parseInt(AccountManager.getInstance().getUserId());
		refreshAccountText();
		requestList();
	}
	
	private void showPaperInfo(PaperInfo2 paperInfo){
		 // The title format takes the paper title and its count as its two arguments.
		 titleText.setText(String.format(getResources().getString(R.string.tk_vip_paper_title), paperInfo.getTitle(), paperInfo.getCount()));
		 priceText.setText("\uffe5" + AppState.getVipState().vipPaper.price);
		 paperNameText.setText(paperInfo.getPaperName());
		 // The cover URL is also kept on the stored VIP paper, next to the id and price set when
		 // the item was tapped.
		 if(AppState.getVipState().vipPaper != null){
			 AppState.getVipState().vipPaper.coverUrl = paperInfo.getCoverUrl();
		 }
		 // Glide rounds the cover's corners with CornerTransform and shows the default cover while
		 // loading and on error.
		 Glide.with(mActivity).load(paperInfo.getCoverUrl())
		.transform(new BitmapTransformation[] { new CornerTransform(mActivity, 20) })
		.placeholder(R.drawable.default_paper_cover).error(R.drawable.default_paper_cover).into(coverImage);
	}

	private void requestList() {
		// The request runs 150 ms later on the thread that created the Handler; vipPresenter is
		// assigned only then, so until that point it may still hold the previous request.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				vipPresenter = vipRequester.loadVipPapers(page, VipFragment.this);
			}
		}, 150);
	}

	@Override
	public void onRefresh(SwipeRefreshLayout view, int mode) {
		// Mode 1 restarts from the first page; any other mode requests the current value of page.
		if (mode == 1) {
			page = 1;
		}
		requestList();
	}

	@Override
	public void onLoadStart(short what) {
		if (what == 2305) {
			refreshLayout.startRefresh(mActivity);
		}
	}

	@Override
	public void onLoadFailed(short what, int error, String msgs) {
		if (what == 2305) {
			refreshLayout.setRefreshing(false);
			loadingHelper.showEmpty(true);
			toast(msgs);
		}
	}

	@Override
	public void onLoadSuccess(short what) {
		if (what == 2305) {
			refreshLayout.setRefreshing(false);
			// The adapter is rebuilt from the presenter's papers on every success, replacing the
			// previous one.
			vipAdapter = new VipListAdapter(vipPresenter.papers, this);
			listView.setAdapter(vipAdapter);
			loadingHelper.showEmpty(false);
			page++;
		}
	}

	@Override
	public void onEvent(View v, int action) {
		switch (action) {
		//点击付费试卷试做
		case 1:
			try {
				// The tapped view's tag is expected to hold its VipPaper; with no tag nothing
				// happens, and an exception from the cast is dropped.
				VipPaper vp = (VipPaper) v.getTag();
				if (vp != null) {
					AppState.getInstance().paperId = vp.id;
					sendUIEvent((short) 131);
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is stored as the current VIP paper before the order request, so showPaperInfo
		// and the payment step can read its price and id.
		VipPaper vipPaper = (VipPaper) parent.getItemAtPosition(position);
		AppState.getVipState().vipPaper = vipPaper;
		showProgressDialog();
		// Any earlier order request is cancelled first, so onTaskBack deals with the newest task
		// only.
		StringUtils.cancelTasks(orderTask);
		(orderTask = new OrderTask(this, taskCode, vipPaper.id + "")).start();
	}

	@Override
	public void onTaskBack(short key) {
		switch (key) {
		case taskCode:
			// Status 100 opens the panel with the returned paper info; any other status shows the
			// task's message. The progress dialog is hidden in both cases.
			if(orderTask.status==100){
				payDetailView.setVisibility(View.VISIBLE);
				showPaperInfo(orderTask.getPaperInfo());
			}else{
				toast(orderTask.message);
			}
			hideProgressDialog();
			break;
		}
	}
}
