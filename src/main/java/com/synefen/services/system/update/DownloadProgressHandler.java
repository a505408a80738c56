/*
 * Turns sizes reported by the downloader into UpdateHandler messages. A size below totalSize is
 * stored and posts 5, exactly totalSize posts 7 to install, and a larger size is only logged.
 */
package com.synefen.services.system.update;

import com.synefen.a.support.Logger;
import com.synefen.services.system.download.DownloadProgressListener;

class DownloadProgressHandler implements DownloadProgressListener {
													final DownloadTask downloadTask;

													DownloadProgressHandler(DownloadTask downloadTask) {
														this.downloadTask = downloadTask;
													}

													public void onProgress(int size) {
														// Example: with totalSize 5000, a size of 3000 posts
														// 5 and a size of 5000 posts 7.
														if (size < downloadTask.updater.totalSize) {
															downloadTask.updater.downloadedSize = size;
															downloadTask.updater.handler.sendEmptyMessage(5);
														} else if (size == downloadTask.updater.totalSize) {
															downloadTask.updater.handler.sendEmptyMessage(7);
														}
														Logger.info(AppUpdater.logTag, "down size = " + size);
													}
												}
