/*
 * Runs the blocking download on a worker thread and turns any failure into message 6 for
 * UpdateHandler.
 */
package com.synefen.services.system.update;

import com.synefen.services.system.download.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;

class DownloadTask implements Runnable {
									final AppUpdater updater;
									final FileDownloader loader;

									DownloadTask(AppUpdater updater, FileDownloader loader) {
										this.updater = updater;
										this.loader = loader;
									}

									public void run() {
										try {

											loader.download(new DownloadProgressHandler(this));
										} catch (FileNotFoundException e) {
											File file = loader.getSaveFile();
											if (file.exists()) {
												file.delete();
											}
											loader.reset();
											updater.handler.sendEmptyMessage(6);
											e.printStackTrace();
										} catch (Exception e) {
											updater.handler.sendEmptyMessage(6);
											e.printStackTrace();
										}
									}
								}
