package com.synefen.services.system;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one HTTP request off the main thread through RequestSender and hands the response text to
 * the callback on the main thread. kind follows RequestConfig.setPageSize: 1 = GET, 3 = multipart,
 * anything else (0) = POST.
 */
public class AsyncRequest {

	protected final Context context;
	protected final ResultCallback callback;

	public AsyncRequest(Context context, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void submitRequest(int kind, String url, List<NameValuePair> params) {
		submitRequest(kind, url, null, params, false);
	}

	/**
	 * With showWaiting and an Activity context, waitText is shown in a progress dialog until the
	 * response arrives.
	 */
	public void submitRequest(final int kind, String url, String waitText,
			List<NameValuePair> params, boolean showWaiting) {
		final RequestConfig config = new RequestConfig();
		config.setParams(params);
		config.setPageSize(kind);
		config.setTimeout(0);
		config.setUrl(url);
		final ProgressDialog dialog;
		if (showWaiting && context instanceof Activity) {
			dialog = ProgressDialog.show(context, null, waitText, true, false);
		} else {
			dialog = null;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestSender sender = new RequestSender(config);
				final String response;
				if (kind == 1) {
					response = sender.sendGet();
				} else if (kind == 3) {
					response = sender.sendMultipart();
				} else {
					response = sender.sendPost();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						if (callback != null) {
							callback.onResult(response);
						}
					}
				});
			}
		}).start();
	}
}
