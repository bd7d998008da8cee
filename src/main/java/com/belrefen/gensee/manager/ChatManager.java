package com.belrefen.gensee.manager;

import android.content.Context;

import com.belrefen.gensee.R;

/**
 * The room chat's shared data: the face tokens offered by the face panel (array gs_faces).
 */
public final class ChatManager {

	public static String[] faces;

	public static void init(Context context) {
		if (faces == null) {
			faces = context.getResources().getStringArray(R.array.gs_faces);
		}
	}
}
