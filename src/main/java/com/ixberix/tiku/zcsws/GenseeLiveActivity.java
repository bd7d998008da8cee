package com.ixberix.tiku.zcsws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 展视互动（Gensee）直播间
 */
public class GenseeLiveActivity extends Activity implements View.OnClickListener {

	public static void start(int roomId, Activity context) {
		Intent itt = new Intent(context, GenseeLiveActivity.class);
		itt.putExtra("roomId", roomId);
		context.startActivity(itt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_ac_room);
		((TextView) findViewById(R.id.zb_tv_room_title)).setText(
				getString(R.string.gs_room_title, getIntent().getIntExtra("roomId", 0)));
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}
}
