package com.belrefen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.SparseBooleanArray;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;
import com.ixberix.tiku.zcsws.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Refresh flags shared by the screens (1 course orders, 3 home data, ...) and the check for a
 * newer app version.
 */
public class AppSettings implements TaskListener {

	private static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	private final SparseBooleanArray flags = new SparseBooleanArray();

	/** the server has a newer version than this app */
	public boolean newVersionFound;
	/** version code of the server's version, 0 until checked */
	public int serverVersionCode;
	private String updateUrl;

	private TaskListener listener;
	private short listenerId;

	public void setFlag(int flag, boolean value) {
		flags.put(flag, value);
	}

	public boolean getFlag(int flag) {
		return flags.get(flag);
	}

	/** Asks the server for its version; the listener set by setListener gets the result. */
	public void checkVersion(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		new VersionTask(this, versionCode).start();
	}

	/** The version check reports to l under the given task id. */
	public void setListener(TaskListener l, short id) {
		listener = l;
		listenerId = id;
	}

	@Override
	public void onTaskBack(short code) {
		if (listener != null) {
			listener.onTaskBack((short) (listenerId | TaskCode.getResult(code)));
		}
	}

	/** Offers the new version; confirming opens its download page. */
	public void showUpdate(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.ac_update_title)
				.setMessage(R.string.ac_update_message)
				.setPositiveButton(R.string.ac_update_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
					}
				}).setNegativeButton(R.string.ac_update_cancel, null).show();
	}

	private class VersionTask extends TaskCode {

		private final int versionCode;

		VersionTask(TaskListener l, int versionCode) {
			super(l, (short) 1);
			this.versionCode = versionCode;
		}

		@Override
		protected Map<String, String> getParams() {
			url = BaseApi.getBaseUrl() + "api";
			Map<String, String> params = new HashMap<String, String>();
			params.put("version_code", String.valueOf(versionCode));
			BaseApi.putActionParams(params, "checkVersion");
			return params;
		}

		@Override
		protected void parseData(String data) throws JSONException {
			JSONObject json = new JSONObject(data);
			serverVersionCode = json.optInt("version_code");
			updateUrl = json.optString("url");
			newVersionFound = serverVersionCode > versionCode;
		}
	}
}
