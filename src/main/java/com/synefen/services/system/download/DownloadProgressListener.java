/*
 * Receives the downloaded size, and DownloadProgressHandler forwards it to the update progress
 * dialog.
 */
package com.synefen.services.system.download;

/**
 * 下载进度监听接口
 */
public interface DownloadProgressListener {
	public void onProgress(int downloadedSize);
}
