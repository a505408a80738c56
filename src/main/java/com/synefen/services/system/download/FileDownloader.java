package com.synefen.services.system.download;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads one file in a number of threads, each taking its own byte range. The bytes each thread
 * has written are kept in FileDownloadDao under the URL, so a broken download resumes where it
 * stopped; the record is deleted once the file is complete.
 */
public class FileDownloader {

	private final FileDownloadDao dao;
	private final String downloadUrl;
	private final File saveFile;
	private final int threadCount;
	private int fileSize = 0;
	private int downloadSize = 0;
	private int block;
	/** Thread number (from 1) -> bytes that thread has written. */
	private Map<Integer, Integer> data = new HashMap<Integer, Integer>();

	/**
	 * Reads the file's size and name from the server. Callers build this on the main thread, so the
	 * request runs on a short worker thread that this waits for.
	 */
	public FileDownloader(Context context, String downloadUrl, String saveDir,
			int threadCount) throws Exception {
		this.dao = new FileDownloadDao(context);
		this.downloadUrl = downloadUrl;
		this.threadCount = threadCount;
		final int[] size = { -1 };
		final Exception[] error = { null };
		final String url = downloadUrl;
		Thread probe = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					conn.connect();
					if (conn.getResponseCode() == 200) {
						size[0] = conn.getContentLength();
					}
					conn.disconnect();
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		probe.start();
		probe.join();
		if (error[0] != null) {
			throw error[0];
		}
		if (size[0] <= 0) {
			throw new RuntimeException("server no response or unknown file size: " + downloadUrl);
		}
		this.fileSize = size[0];
		String name = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		this.saveFile = new File(saveDir, name);
		Map logdata = dao.loadProgress(downloadUrl);
		if (logdata.size() == threadCount) {
			data.putAll(logdata);
			for (Integer length : data.values()) {
				downloadSize += length;
			}
		}
		this.block = (fileSize + threadCount - 1) / threadCount;
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/** Forgets the saved progress, so the next download starts from the first byte. */
	public void reset() {
		dao.deleteProgress(downloadUrl);
		data.clear();
		downloadSize = 0;
	}

	/**
	 * Downloads what is missing, telling the listener the bytes done so far, and returns the
	 * total. A missing save directory or a URL the server doesn't know throws FileNotFoundException.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		randOut.setLength(fileSize);
		randOut.close();
		if (data.size() != threadCount) {
			data.clear();
			for (int i = 1; i <= threadCount; i++) {
				data.put(i, 0);
			}
			downloadSize = 0;
			dao.deleteProgress(downloadUrl);
			dao.saveProgress(downloadUrl, data);
		}
		DownloadThread[] threads = new DownloadThread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			int done = data.get(i + 1);
			int start = block * i + done;
			int end = Math.min(block * (i + 1), fileSize) - 1;
			threads[i] = new DownloadThread(i + 1, start, end, done);
			threads[i].start();
		}
		boolean running = true;
		while (running) {
			Thread.sleep(300);
			running = false;
			for (int i = 0; i < threadCount; i++) {
				if (threads[i].isAlive()) {
					running = true;
				}
			}
			synchronized (this) {
				dao.updateProgress(downloadUrl, data);
			}
			if (listener != null) {
				listener.onProgress(downloadSize);
			}
		}
		for (int i = 0; i < threadCount; i++) {
			if (threads[i].error != null) {
				throw threads[i].error;
			}
		}
		dao.deleteProgress(downloadUrl);
		return downloadSize;
	}

	synchronized void append(int threadId, int written, int size) {
		downloadSize += size;
		data.put(threadId, written);
	}

	private class DownloadThread extends Thread {
		private final int threadId;
		private final int start;
		private final int end;
		private int written;
		Exception error;

		DownloadThread(int threadId, int start, int end, int written) {
			this.threadId = threadId;
			this.start = start;
			this.end = end;
			this.written = written;
		}

		@Override
		public void run() {
			if (start > end) {
				return;
			}
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile out = null;
			try {
				conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int len;
				if (start != 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					// The server ignored the range and sends the whole file: drop the bytes before start.
					int skip = start;
					while (skip > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, skip))) != -1) {
						skip -= len;
					}
				}
				out = new RandomAccessFile(saveFile, "rwd");
				out.seek(start);
				int left = end - start + 1;
				while (left > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
					out.write(buffer, 0, len);
					written += len;
					left -= len;
					append(threadId, written, len);
				}
				out.close();
				in.close();
				conn.disconnect();
			} catch (Exception e) {
				error = e;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
