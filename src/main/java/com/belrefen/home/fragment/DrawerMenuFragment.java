/*
 * Drawer menu fragment that shows an account header and a list of menu rows built from two
 * parallel resource arrays. onInit wires the list, the header and the bottom text to this
 * fragment's listeners, and onResume repaints the header from AccountManager each time the
 * fragment resumes. Each menu tap starts an activity, sending logged-out users to AccountActivity
 * with code 1 where the entry checks login. It then closes the DrawerLayout passed to newInstance
 * after a short delay.
 */
package com.belrefen.home.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.media.R;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.IndexActivity;
import com.ixberix.tiku.zcsws.OrderActivity;
import com.ixberix.tiku.zcsws.SettingsActivity;
import com.ixberix.tiku.zcsws.TikuActivity;

/**
 * 菜单列表
 */
public class DrawerMenuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView usernameText;
	private ImageView avatarImage;
	private ListView menuList;
	private MenuAdapter menuAdapter;
	/**
	 * Must be supplied through newInstance, because closeDrawerDelayed calls closeDrawers on it.
	 */
	private DrawerLayout drawerLayout;
	
	public static DrawerMenuFragment newInstance(DrawerLayout l){
		DrawerMenuFragment f = new DrawerMenuFragment();
		f.drawerLayout=l;
		return f;
		
	}
	
	/**
	 * Posts the close 300 ms later instead of closing at once, so the caller's activity start is
	 * issued before the drawer closes.
	 */
	private void closeDrawerDelayed() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerLayout.closeDrawers();
			}
		}, 300);
	}
	
	/**
	 * Logged-in users get their nickname and a Glide-loaded avatar, with the default avatar as
	 * both placeholder and error image. Otherwise the greeting string and the default avatar are
	 * shown, so the header follows the current login state on every resume.
	 */
	public void refreshUserInfo(){
		AccountManager am = AccountManager.getInstance();
		if (am.isLogin()) {
			usernameText.setText(am.getNickname());
			Glide.with(this).load(am.getAvatarUrl()).placeholder(R.drawable.ac_default_avatar).error(R.drawable.ac_default_avatar).into(avatarImage);
		} else {
			usernameText.setText(getString(com.ixberix.tiku.zcsws.R.string.ac_hi_login));
			avatarImage.setImageResource(R.drawable.ac_default_avatar);
		}
	}
	
	
	@Override
	protected int getBody() {
		return com.ixberix.tiku.zcsws.R.layout.home_drawer_slider;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A header tap sends code 1 when logged out and code 16 when logged in.
		case com.ixberix.tiku.zcsws.R.id.userInfoLayout:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(mActivity, (short) 1);
			} else {
				AccountActivity.start(mActivity, (short) 16);
			}
			closeDrawerDelayed();
			break;
		case com.ixberix.tiku.zcsws.R.id.slideBottomText:
			IndexActivity.launch(mActivity, (short) 6);
			closeDrawerDelayed();
			break;
		}
	}
	@Override
	public void onInit() {
		
		menuList = (ListView) root.findViewById(com.ixberix.tiku.zcsws.R.id.slideMenuListView);
		menuAdapter = new MenuAdapter();
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
		
		usernameText = (TextView) root.findViewById(com.ixberix.tiku.zcsws.R.id.usernameText);
		avatarImage = (ImageView) root.findViewById(com.ixberix.tiku.zcsws.R.id.civHead);
		root.findViewById(com.ixberix.tiku.zcsws.R.id.slideBottomText).setOnClickListener(this);
		root.findViewById(com.ixberix.tiku.zcsws.R.id.userInfoLayout).setOnClickListener(this);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the menu_items array. The first three positions need a
		// login, position 3 does not, and any other position only closes the drawer.
		switch (position) {
		case 0:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(mActivity, (short) 1);
			} else {
				TikuActivity.start(mActivity, (short)151);
			}
			break;
		case 1:
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(mActivity, (short) 1);
			} else {
				TikuActivity.start(mActivity, (short)203);
			}
			break;
		case 2:
			// 我的订单
			if (!AccountManager.getInstance().isLogin()) {
				AccountActivity.start(mActivity, (short) 1);
			} else {
				OrderActivity.start(mActivity, (short) 3);
			}
			break;
		case 3:
			// 设置
			SettingsActivity.start(mActivity, (short) 1);
			break;
		default:
			break;
		}
		// Runs for every position, including ones that start nothing.
		closeDrawerDelayed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}
	
	/**
	 * Rows pair titles from menu_items with icon drawables from menu_item_resids by index.
	 */
	class MenuAdapter extends BaseAdapter {
		private String[] mTitles;
		private int[] mResids;
		private LayoutInflater inflater;
		
		MenuAdapter() {
			inflater =  LayoutInflater.from(mActivity);
			Resources r = getResources();
			mTitles = r.getStringArray(com.ixberix.tiku.zcsws.R.array.menu_items);
			TypedArray tArray = r.obtainTypedArray(com.ixberix.tiku.zcsws.R.array.menu_item_resids);
			// Sized by the title count, so the titles decide how many rows exist. An icon entry
			// missing at index i yields getResourceId's default of 0.
			mResids = new int[mTitles.length];
			for (int i=0;i<mTitles.length;i++) {
				mResids[i] = tArray.getResourceId(i, 0);
			}
			// The TypedArray is released once the ids are copied into mResids, which is why every
			// id is read eagerly in the constructor.
			tArray.recycle();
		}
		
		public int getCount() {
			return mTitles.length;
		}
		
		public Object getItem(int pos) {
			return mTitles[pos];
		}
		
		public long getItemId(int pos) {
			return pos;
		}
		
		@SuppressLint("ViewHolder")
		public View getView(int pos, View v, ViewGroup parent) {
			// Inflates a new row on every call without reusing the passed-in view; the ViewHolder
			// lint warning is suppressed above.
			v = inflater.inflate(com.ixberix.tiku.zcsws.R.layout.item_menu, parent, false);
			ImageView im = (ImageView)v.findViewById(com.ixberix.tiku.zcsws.R.id.menuTag);
			TextView tv = (TextView) v.findViewById(com.ixberix.tiku.zcsws.R.id.menuTitle);
			im.setImageResource(mResids[pos]);
			tv.setText(mTitles[pos]);
			return v;
		}
	}
}
