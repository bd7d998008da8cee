/*
 * Downloads the selected chapter's PDF to a file named after the chapter id under the
 * "handout/pdf" directory, then opens it in PDFReaderActivity and closes. The page shows the
 * chapter title, the file size and a percent progress bar. The chapter comes from
 * AppState.selectedChapter, and a chapter without PDF info closes the page at once.
 * PdfDownloadListener drives the progress bar and finishes the page on completion or error.
 * Closing before the download ends cancels it and deletes the partial file.
 */
package com.belrefen.tiku.exam;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.common.util.FileUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.data.AppState;
import com.belrefen.tiku.model.ChapterData;
import com.belrefen.util.task.BaseDownloadTask;
import com.belrefen.util.task.DownloadTask;
import com.belrefen.util.ui.view.RoundRectButton;

import java.io.File;

/**
 * 下载 / 阅读 PDF 页面
 */
public class DocDownloadFragment extends BaseFragment implements
		View.OnClickListener {

	private TextView sizeText;
	private TextView titleText;
	private TextView titleBarText;
	private ProgressBar progressBar;
	private RoundRectButton stopButton;

	private ChapterData chapter;
	private ChapterData.PdfInfo pdfInfo;
	private File pdfFile;

	private DownloadTask downloadTask;

	@Override
	protected int getBody() {
		return R.layout.tk_chapter_doc_download;
	}

	@Override
	public void onClick(View v) {
		// Both buttons only finish the page; stopping the download and removing its file happen in
		// onClose.
		int id = v.getId();
		if (id == R.id.gen_btn_topleft) {
			// 返回
			finish();
		} else if (id == R.id.tk_download_stop_btn) {
			// 停止并关闭页面
			finish();
		}
	}

	@Override
	public void onClose() {
		// Only an unfinished download is cancelled and deleted; a completed file stays on disk.
		if (downloadTask != null && !downloadTask.isFinished()) {
			downloadTask.cancel();
			if (pdfFile != null && pdfFile.exists()) {
				pdfFile.delete();
			}
		}
	}

	@Override
	public void onInit() {
		root.findViewById(R.id.ll_chapter_doc_download_title_bg).setPadding(
				0, getStatusBarHeight(), 0, 0);

		chapter = AppState.getInstance().selectedChapter;
		// The early return leaves downloadTask null, so onClose does nothing for this case.
		if (chapter == null || chapter.getPdfInfo() == null) {
			finish();
			return;
		}

		pdfInfo = chapter.getPdfInfo();
		titleBarText = (TextView) root.findViewById(R.id.title_text);
		titleText = (TextView) root.findViewById(R.id.tk_download_title_text);
		sizeText = (TextView) root.findViewById(R.id.tk_download_size_text);
		progressBar = (ProgressBar) root.findViewById(R.id.tk_download_progress);
		progressBar.setMax(100);
		stopButton = (RoundRectButton) root.findViewById(R.id.tk_download_stop_btn);
		stopButton.setColors(0xFFFFB457, 0xFFFCAF50, 0xFFFFB457);
		stopButton.setOnClickListener(this);
		root.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

		titleBarText.setText(chapter.getTitle());
		titleText.setText(chapter.getTitle());
		sizeText.setText(FileUtils.formatSize(pdfInfo.getSize()));

		// The path depends only on the chapter id, so each open of a chapter targets the same
		// file; no check for an existing file is made and the download always runs.
		pdfFile = new File(
				FileUtils.getDir(mActivity, "handout/pdf"),
				chapter.getId() + ".pdf");
		downloadTask = new DownloadTask(pdfInfo.getUrl(), pdfFile);
		downloadTask.setListener(new PdfDownloadListener());
		downloadTask.start();
	}

	/**
	 * PDF 下载监听
	 */
	class PdfDownloadListener implements BaseDownloadTask.Listener {

		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(long progress, long total) {
			// A total of zero or less is skipped to avoid dividing by zero; the product is taken
			// in long before dividing, e.g. 1,500,000 of 3,000,000 bytes gives 50.
			if (total > 0) {
				progressBar.setProgress((int) (progress * 100 / total));
			}
		}

		@Override
		public void onComplete() {
			// With no activity attached, the reader is not opened and the page is not finished.
			if (mActivity != null) {
				PDFReaderActivity.open(mActivity, pdfFile.getAbsolutePath(),
						pdfInfo.getTitle());
				finish();
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(Exception e) {
			// A failed download leaves no truncated file at the fixed path; the page says so and
			// closes.
			pdfFile.delete();
			if (mActivity != null) {
				toast(R.string.gen_network_error);
				finish();
			}
		}
	}

}
