package com.belrefen.common.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrefen.common.R;
import com.belrefen.util.ui.listener.UiEventListener;

/**
 * Root of the app's fragments. onCreateView inflates getBody() into root and calls onInit();
 * onDestroyView calls onClose(). The host asks canBack() on back press.
 */
public abstract class BaseFragment extends Fragment {

	protected View root;
	protected Activity mActivity;
	protected UiEventListener mUIListener;
	private ProgressDialog progressDialog;

	/** layout of the fragment's body */
	protected abstract int getBody();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		root = inflater.inflate(getBody(), container, false);
		onInit();
		return root;
	}

	@Override
	public void onDestroyView() {
		hideProgressDialog();
		onClose();
		super.onDestroyView();
	}

	/** finds views and starts loading, once per created view */
	public void onInit() {
	}

	/** cancels what the fragment started */
	public void onClose() {
	}

	/** false keeps the host from leaving on back press */
	public boolean canBack() {
		return true;
	}

	public void setUIListener(UiEventListener listener) {
		mUIListener = listener;
	}

	public void sendUIEvent(short id) {
		if (mUIListener != null) {
			mUIListener.update(id);
		}
	}

	protected void toast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	protected void toast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.gen_loading));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
	}

	/** closes the host activity */
	protected void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
