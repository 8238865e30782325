/*
 * Downloads a URL to a file on a new background thread and reports through a Handler: progress
 * messages carry the percentage in arg1, then a done or fail message follows. When resume is set
 * and a partial file exists, it asks for the remaining bytes with a Range header and appends them
 * to the file. Each download call starts its own thread, and the handler decides which thread
 * receives the messages.
 */
package com.android.gamelib.network.transport;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在线程中下载文件，进度、完成和失败通过handler消息通知
 */
public class FileDownloader {
	private String url;
	private String path;
	private boolean resume;

	/**
	 * @param resume
	 *            true：续传已有的部分文件；false：重新下载
	 */
	public FileDownloader(String url, String path, boolean resume) {
		this.url = url;
		this.path = path;
		this.resume = resume;
	}

	/**
	 * 开始下载：进度消息的arg1为百分比，完成后发送doneWhat，出错发送failWhat
	 */
	public void download(final int failWhat, final int doneWhat,
			final int progressWhat, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					File file = new File(path);
					// Creates missing parent directories before the file is opened for writing.
					file.getParentFile().mkdirs();
					// The existing length counts as already downloaded only when resuming.
					long done = resume && file.exists() ? file.length() : 0;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					int rc = conn.getResponseCode();
					// Only 200 and 206 are accepted; any other code goes to the catch block and
					// sends failWhat.
					if (rc != HttpURLConnection.HTTP_OK && rc != HttpURLConnection.HTTP_PARTIAL) {
						throw new Exception("download fail, response code = " + rc);
					}
					// getContentLength is -1 when unknown, which can leave total at 0 or below,
					// and progress is then not sent. For example, 400 existing bytes plus 600
					// remaining gives total 1000, and after 100 more bytes arg1 is 50.
					long total = done + conn.getContentLength();
					InputStream is = conn.getInputStream();
					// Opens in append mode only when continuing from a nonzero offset; otherwise
					// the file is overwritten.
					FileOutputStream os = new FileOutputStream(file, done > 0);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
						done += len;
						if (total > 0) {
							handler.sendMessage(Message.obtain(handler, progressWhat,
									(int) (done * 100 / total), 0));
						}
					}
					os.close();
					is.close();
					handler.sendEmptyMessage(doneWhat);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, from the connection, the response code or the writes, ends
					// the download with failWhat.
					handler.sendEmptyMessage(failWhat);
				}
			}
		}.start();
	}
}
