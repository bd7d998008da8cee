/*
 * Supplies one grid cell per face file name. Each cell shows the PNG decoded from the assets under
 * face/png/ and a label with that asset path.
 */
package com.belrefen.zhibo.player.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.zhibo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FaceAdapter extends BaseAdapter {

	private List<String> faces;
	private Context context;

	public FaceAdapter(List<String> faces, Context context) {
		this.faces = faces;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row reuses its ViewHolder from the tag, which avoids repeated findViewById
		// calls. New rows are inflated and tagged once.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.zb_face_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.face_img);
			holder.textView = (TextView) convertView.findViewById(R.id.face_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The asset is opened and decoded on every getView call, with no cache. If the file
			// cannot be opened, the image view keeps whatever bitmap the recycled row held.
			InputStream in = context.getAssets().open("face/png/" + faces.get(position));
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			holder.imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		holder.textView.setText("face/png/" + faces.get(position));
		
		return convertView;
	}

	/**
	 * Caches the two child views of one inflated row.
	 */
	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

}
