/*
 * Opens a local PDF named by the path and title extras and shows each page as one image row in a
 * ListView. onCreate opens the file and a PdfRenderer, and finishes with a toast if that fails.
 * PageAdapter renders each page on demand at the list's width. onDestroy closes the renderer
 * before the file descriptor.
 */
package com.belrefen.media.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.media.R;

import java.io.File;
import java.io.IOException;

/**
 * 阅读本地 PDF 文件，一页一行
 */
public class PDFReaderActivity extends Activity implements View.OnClickListener {

	/**
	 * The path must name a readable file, since onCreate opens it read-only.
	 */
	public static void open(Activity context, String path, String title) {
		Intent intent = new Intent(context, PDFReaderActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	private ParcelFileDescriptor file;
	private PdfRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_ac_pdf_reader);
		((TextView) findViewById(R.id.media_tv_pdf_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
		try {
			file = ParcelFileDescriptor.open(new File(getIntent().getStringExtra("path")),
					ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(file);
		} catch (IOException e) {
			Toast.makeText(this, R.string.media_pdf_open_failed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ListView) findViewById(R.id.media_lv_pdf_pages)).setAdapter(new PageAdapter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gen_btn_topleft) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The renderer is closed before the descriptor it reads from; close errors are swallowed
		// so super.onDestroy still runs.
		try {
			if (renderer != null) {
				renderer.close();
			}
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
		}
		super.onDestroy();
	}

	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return renderer.getPageCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the list supplies one, so only new rows are created and
			// sized.
			ImageView page = (ImageView) convertView;
			if (page == null) {
				page = new ImageView(PDFReaderActivity.this);
				page.setAdjustViewBounds(true);
				page.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			// 按列表宽度渲染该页
			PdfRenderer.Page pdfPage = renderer.openPage(position);
			// Math.max keeps both sizes at least 1, since createBitmap rejects 0 before the list
			// is laid out. The height keeps the page's aspect ratio: a 612 x 792 page at width
			// 1080 gives 1080 * 792 / 612 = 1397.
			int width = Math.max(parent.getWidth(), 1);
			int height = Math.max(width * pdfPage.getHeight() / pdfPage.getWidth(), 1);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The bitmap is filled white first, so pages without a painted background do not show
			// up transparent.
			bitmap.eraseColor(Color.WHITE);
			pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			// PdfRenderer allows only one open page at a time, so each page is closed right after
			// it is rendered.
			pdfPage.close();
			page.setImageBitmap(bitmap);
			return page;
		}
	}
}
