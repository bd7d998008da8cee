/*
 * Builds ranking rows from a list of RankItem: the rank number, an avatar loaded with Glide, the
 * nickname, and a score formatted by code. A negative score marks a row without a result and shows
 * dashes for both rank and score.
 */
package com.belrefen.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.index.model.RankItem;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.zcsws.R;

import java.util.List;

/**
 * 排行榜第四名以后的列表, 第一行是自己. code 100 成绩是学习时长(秒), 200 是做题次数
 */
public class RankAdapter extends BaseAdapter {

	private List<RankItem> list;
	private int code;

	public RankAdapter(List<RankItem> list, int code) {
		this.list = list;
		this.code = code;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.idx_item_rank, parent, false);
		}
		RankItem item = list.get(position);
		TextView rankView = (TextView) convertView.findViewById(R.id.idx_tv_rank_num);
		// 自己没有成绩时不显示名次
		rankView.setText(item.getScore() < 0 ? "- -" : String.valueOf(item.getRank()));
		ImageView avatar = (ImageView) convertView.findViewById(R.id.idx_iv_rank_avatar);
		// The same default avatar is shown while the image loads and when loading fails.
		Glide.with(parent.getContext()).load(item.getAvatarUrl()).placeholder(R.drawable.ac_default_avatar)
				.error(R.drawable.ac_default_avatar).into(avatar);
		((TextView) convertView.findViewById(R.id.idx_tv_rank_name)).setText(item.getNickname());
		TextView scoreView = (TextView) convertView.findViewById(R.id.idx_tv_rank_score);
		int score = item.getScore();
		if (score < 0) {
			scoreView.setText("- -");
		} else if (code == 100) {
			// 不足一分钟按一分钟显示, 与前三名一致
			int secs = score > 0 && score < 60 ? 60 : score;
			// Shows hours and remaining minutes with the seconds dropped; 3725 gives "01时02分".
			scoreView.setText(String.format("%02d时%02d分", secs / 3600, secs % 3600 / 60));
		} else {
			// Any code other than 100 is shown as a count with the 次 suffix.
			scoreView.setText(score + "次");
		}
		return convertView;
	}
}
