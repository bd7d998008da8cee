/*
 * Lists VipPaper rows with title, price and a cover image loaded by Glide. The adapter itself is
 * the click listener for every row's try button.
 */
package com.belrefen.tiku.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.bean.VipPaper;
import com.belrefen.util.ui.listener.MediaEventListener;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * VIP 试卷列表；“试做”按钮发事件 1，按钮的 tag 为试卷
 */
public class VipListAdapter extends BaseAdapter implements View.OnClickListener {

	private List<VipPaper> papers;
	private MediaEventListener listener;

	public VipListAdapter(List<VipPaper> papers, MediaEventListener listener) {
		this.papers = papers;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return papers == null ? 0 : papers.size();
	}

	@Override
	public VipPaper getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_item_vip_paper, parent, false);
		}
		VipPaper paper = getItem(position);
		((TextView) row.findViewById(R.id.tk_vip_title)).setText(paper.title);
		((TextView) row.findViewById(R.id.tk_vip_price)).setText("\uffe5" + paper.price);
		// The placeholder drawable stands in while the cover loads.
		Glide.with(parent.getContext()).load(paper.coverUrl).placeholder(R.drawable.default_paper_cover)
				.into((ImageView) row.findViewById(R.id.tk_vip_cover));
		View tryButton = row.findViewById(R.id.tk_vip_try);
		// The tag is reset on every bind, so a recycled row reports the paper it now shows.
		tryButton.setTag(paper);
		tryButton.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Only the view and the code 1 are sent, so the receiver gets the paper from the
			// view's tag. With no listener, clicks do nothing.
			listener.onEvent(v, 1);
		}
	}
}
