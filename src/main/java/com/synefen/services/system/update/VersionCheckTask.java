/*
 * Fetches version info on its own thread and reduces the JSON reply to one result code, which it
 * posts through postState. It holds AppUpdater.checking at 1 while it runs.
 */
package com.synefen.services.system.update;

import com.synefen.util.StringUtils;
import com.synefen.services.ServiceLocator;

import org.json.JSONObject;

class VersionCheckTask implements Runnable {
	final AppUpdater updater;

	VersionCheckTask(AppUpdater updater) {
		this.updater = updater;

	}

	@Override
	public void run() {
		try {
			AppUpdater.checking = 1;

			String response = ServiceLocator.getNotificationService()
					.requestVersionInfo();
			JSONObject obj = new JSONObject(response);
			String resCode = obj.optString("status");
			// Status "0" marks a usable reply. Any other status, or an exception such as
			// unparsable text, posts 4.
			if (resCode.equals("0")) {
				JSONObject version = obj.optJSONObject("version");
				// A reply with no version object counts as already up to date.
				if (version == null) {
					updater.postState(1);
					AppUpdater.checking = 0;
					return;
				}
				String statusCode = version.optString("status");

				String newVersionCode = version.optString("androidVersionCode");
				// The version code is only checked for presence and is never compared.
				if (StringUtils.isBlank(newVersionCode)) {
					updater.postState(4);
					AppUpdater.checking = 0;
					return;
				}
				String path = version.optString("path");
				if (StringUtils.isBlank(path)) {
					updater.postState(4);
					AppUpdater.checking = 0;
					return;
				} else {
					AppUpdater.downloadPath = path.trim();
				}

				// Version status "0" posts 3 for the dialog with a cancel button, "1" posts 2, and
				// anything else posts 4.
				if ("0".equals(statusCode)) {
					updater.postState(3);
				} else if ("1".equals(statusCode)) {
					updater.postState(2);
				} else {
					updater.postState(4);
				}

			} else {
				updater.postState(4);
			}

			AppUpdater.checking = 0;
		} catch (Exception e) {
			e.printStackTrace();
			updater.postState(4);
			AppUpdater.checking = 0;
		}
	}

}
