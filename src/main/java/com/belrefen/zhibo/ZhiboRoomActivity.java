package com.belrefen.zhibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 直播间（直播由调用方先交给 FaceBitmapUtil）
 */
public class ZhiboRoomActivity extends Activity implements View.OnClickListener {

	public static void start(Activity context) {
		context.startActivity(new Intent(context, ZhiboRoomActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zb_ac_room);
		((TextView) findViewById(R.id.zb_tv_room_title)).setText(R.string.zb_room_title);
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}
}
