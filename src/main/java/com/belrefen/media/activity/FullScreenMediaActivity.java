package com.belrefen.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.course.CourseVideoView;
import com.belrefen.media.MediaItem;
import com.belrefen.media.MediaManager;
import com.belrefen.media.R;
import com.belrefen.util.live.CurrentLiveHolder;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.belrefen.zhibo.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏播放；mode 0 为 CurrentLiveHolder 中直播的回放
 */
public class FullScreenMediaActivity extends Activity implements MediaEventListener {

	public static void start(short mode, Activity context) {
		Intent itt = new Intent(context, FullScreenMediaActivity.class);
		itt.putExtra("key", mode);
		context.startActivity(itt);
	}

	private CourseVideoView player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window w = getWindow();
		w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ke_media_full_screen);

		LiveInfo live = CurrentLiveHolder.getInstance().getLive();
		if (getIntent().getShortExtra("key", (short) 0) != 0 || live == null) {
			finish();
			return;
		}
		// 回放作为只有一项的播放列表（类型 1：直播课）
		MediaItem item = new MediaItem();
		item.setType(1);
		item.setOnline(true);
		item.setEnType(live.getEncType());
		item.setCode(live.getSourceId());
		item.sourceVid = live.vid;
		item.itemId = live.liveId;
		item.seriesCode = "" + live.seriesCode;
		item.title = live.title;
		List<MediaItem> items = new ArrayList<MediaItem>();
		items.add(item);
		MediaManager.getInstance().items = items;
		MediaManager.getInstance().setIndex(0);

		player = new CourseVideoView(findViewById(R.id.gp_videoarea), true, true);
		player.setListener(this);
	}

	@Override
	public void onEvent(View v, int event) {
		switch (event) {
		case 1:
		case 13:
		case 14:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
