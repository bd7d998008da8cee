// Stand-in for the MobTech SDK entry point (com.mob.MobSDK) that the ShareSDK needs.
// Only init(Context) is called by the app; it keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
