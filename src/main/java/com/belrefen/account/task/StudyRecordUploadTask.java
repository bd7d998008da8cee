/*
 * Uploads one study-record file to the Option endpoint as its name plus its whole content as a
 * UTF-8 string; the reply body is not parsed.
 */
package com.belrefen.account.task;

import com.belrefen.common.api.BaseApi;
import com.belrefen.common.framework.TaskCode;
import com.belrefen.util.task.TaskListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * desc: 上传一个学习记录文件 (文件名和内容)
 */
public class StudyRecordUploadTask extends TaskCode {

	private String path;

	public StudyRecordUploadTask(TaskListener l, short taskId, String path) {
		super(l, taskId);
		this.path = path;
	}

	@Override
	protected Map<String, String> getParams() {
		url = BaseApi.getBaseUrl() + "Option";
		Map<String, String> params = new HashMap<>();
		BaseApi.putActionParams(params, "uploadStudyRecord");
		File file = new File(path);
		params.put("name", file.getName());
		// The file is read each time the parameters are built, so a retry sends the current
		// content.
		params.put("content", read(file));
		return params;
	}

	/**
	 * Reads in 4096-byte chunks into memory. Any IOException, including a missing file, returns
	 * "", so the request still goes out with empty content.
	 */
	private static String read(File file) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			InputStream in = new FileInputStream(file);
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Override
	protected void parseData(String data) {
	}
}
