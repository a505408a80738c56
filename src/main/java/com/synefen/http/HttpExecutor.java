/*
 * Sends one HTTP request per instance through the Apache HttpClient it is given and returns the
 * response body as a string. The URL and the list of NameValuePair parameters come from a
 * RequestConfig: executeGet puts them in a query string, executePost sends them as a UTF-8 form
 * body, and executeMultipart sends them as multipart parts, some of them files. Each execute
 * method shuts the client down when it finishes and never throws; a failure comes back as
 * single-quoted JSON text with status '-1', which RequestSender parses to decide whether to retry.
 * downloadBytes works apart from the others, using HttpURLConnection on the URL passed to it.
 */
package com.synefen.http;

import com.synefen.util.DebugFlags;
import com.synefen.a.support.ExceptionLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpExecutor {
	/**
	 * Base URL taken from the config; executeGet overwrites it with the URL plus the query string.
	 */
	private String url;
	private HttpClient client;
	/**
	 * Raw list whose items must be NameValuePair, since executeGet and executeMultipart cast each
	 * item.
	 */
	private List params;

	public HttpExecutor() {
	}

	/**
	 * The executor owns the client from here on: each execute method shuts down the client's
	 * connection manager, so every request needs a fresh client.
	 */
	public HttpExecutor(RequestConfig config, HttpClient client) {
		this.url = config.getUrl();
		this.params = config.getParams();
		this.client = client;
	}

	public String executeGet() {
		BufferedReader in = null;
		String result = "";
		try {
			StringBuffer temp = new StringBuffer();
			for (Iterator iterator = params.iterator(); iterator.hasNext();) {
				NameValuePair param = (NameValuePair) iterator.next();
				temp.append("&");
				temp.append(param.getName());
				temp.append("=");
				// Each value is turned into a string, its spaces become "-", and it is then
				// URL-encoded, so the value "a b" is sent as "a-b".
				temp.append(URLEncoder.encode(String.valueOf(param.getValue()).replaceAll(" ", "-"), "UTF-8"));
			}
			// substring(1) drops the leading "&", so [(id,7),(p,2)] gives "id=7&p=2". Empty params
			// give an empty query. Values are UTF-8 url-encoded.
			String iterm = temp.length() > 0 ? temp.substring(1, temp.length()) : "";

			// The query is appended even when it is empty, so a base "b" becomes "b?". Spaces in
			// the base URL are then replaced by "-", the same way as spaces in values.
			this.url += "?" + iterm;
			this.url = this.url.replaceAll(" ", "-");
			URLEncoder.encode(this.url, "UTF-8");
			HttpGet request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			// Only status 200 reads the body. Any other code becomes an error result that carries
			// the code, for example "{'status':'-1','message':'error 404'}".
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream resEntity = null;
				resEntity = response.getEntity().getContent();
				if (resEntity != null) {
					in = new BufferedReader(new InputStreamReader(resEntity,
							"UTF-8"));
					String line = "";
					// readLine drops line breaks, so a body "a\nb" comes back as "ab".
					while (in != null && (line = in.readLine()) != null) {
						result += line;
					}
					if(resEntity != null){
						resEntity.close();
					}
					// The client is shut down and nulled here, so the finally block does not shut
					// it down a second time.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					client = null;

				} else {
					result = "{'status':'-1','message':'error'}";
				}
			} else {
				result = "{'status':'-1','message':'error "
						+ response.getStatusLine().getStatusCode() + "'}";
			}
		} catch (IllegalFormatException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (IOException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (Exception e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Reached on the error and non-200 paths, where the client was not nulled above.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Reads the whole body at the given URL into memory in 4096-byte chunks. Returns null on a
	 * malformed URL or on any I/O failure, including the IOException that HttpURLConnection raises
	 * for status codes of 400 and up. The instance's fields are used only for logging.
	 */
	public byte[] downloadBytes(String url) {
		InputStream in = null;
		HttpURLConnection conn = null;
		byte[] bytes = null;
		try {
			URL uri = new URL(url);
			conn = (HttpURLConnection) uri.openConnection();
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			int count;
			byte[] buf = new byte[4096];
			while ((count = in.read(buf)) != -1) {
				bos.write(buf, 0, count);
				bos.flush();
			}
			bytes = bos.toByteArray();
		} catch (MalformedURLException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			bytes = null;
		} catch (IOException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			bytes = null;
		} finally {
			// If the stream was never opened there is no data, so the result is null.
			if (in == null) {
				bytes = null;
			} else if (DebugFlags.httpDebugging) {
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// disconnect releases the connection here, because this path does not go through the
			// HttpClient.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bytes;
	}

	/**
	 * Sends the params as a UTF-8 application/x-www-form-urlencoded body over HTTP/1.0, with
	 * 5-second connect and read timeouts, and then reads the reply the same way executeGet does.
	 */
	public String executePost() {
		String result = "";
		BufferedReader in = null;
		try {
			HttpPost request = new HttpPost(url);
			// This is set on the client's own params, while the timeouts below are set on this
			// request only.
			client.getParams().setParameter("http.protocol.single-cookie-header", false);
			// Together with HTTP/1.0, this header keeps each request on its own connection, in
			// line with the client being shut down after every call.
			request.setHeader("Connection", "close");
			request.setHeader("Cache-Control", "no-cache");
			HttpParams httpParams = request.getParams(); // 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192 + 762);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8"); // 设置编码
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_0);
			// Parameter values are encoded with UTF-8, matching the content charset set above.
			request.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream resEntity = response.getEntity().getContent();
				if (resEntity != null) {
					in = new BufferedReader(new InputStreamReader(resEntity,
							"UTF-8"));
					String line = "";
					while (in != null && (line = in.readLine()) != null) {
						result += line;
					}

					if(resEntity != null){
						resEntity.close();
					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					client = null;

				} else {
					result = "{'status':'-1','message':'error'}";
				}
			} else {
				result = "{'status':'-1','message':'error "
						+ response.getStatusLine().getStatusCode() + "'}";
			}
		} catch (IllegalFormatException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (IOException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (Exception e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Builds a browser-compatible multipart body and sends it. The three names checked below
	 * become file parts read from the local path in their value, and every other name becomes a
	 * UTF-8 text part. Headers, timeouts and response handling are the same as in executePost.
	 */
	public String executeMultipart() {
		String result = "";
		BufferedReader in = null;
		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Connection", "close");
			request.setHeader("Cache-Control", "no-cache");
			client.getParams().setParameter("http.protocol.single-cookie-header", false);
			HttpParams httpParams = request.getParams(); // 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setSocketBufferSize(httpParams, 8192 + 762);
			HttpProtocolParams.setContentCharset(httpParams, "UTF-8"); // 设置编码
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_0);

			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// These parameter names carry local file paths to upload
			for (Iterator iterator = this.params.iterator(); iterator.hasNext();) {
				NameValuePair param = (NameValuePair) iterator.next();
				// Names are matched exactly, including case; any other spelling is sent as a text
				// part that holds the path string.
				if (param.getName().equals("headIconImgfile1") || param.getName().equals("logflie") || param.getName().equals("bigHeadIconImgfile1")) {
					File file = new File(param.getValue());
					FileBody fileBody = new FileBody(file);
					multipartEntity.addPart(param.getName(), fileBody);
				} else {
					// A null value fails on toString and ends in the catch-all error result.
					multipartEntity.addPart(
							param.getName(),
							new StringBody(param.getValue()
									.toString(), Charset.forName("UTF-8")));
				}
			}
			request.setEntity(multipartEntity);

			HttpResponse response = client.execute(request);
			// Statuses are handled as in executeGet: any code other than 200 gives an error result
			// that carries the code.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream resEntity = response.getEntity().getContent();
				if (resEntity != null) {
					in = new BufferedReader(new InputStreamReader(resEntity,
							"UTF-8"));
					String line = "";
					while (in != null && (line = in.readLine()) != null) {
						result += line;
					}
					if(resEntity != null){
						resEntity.close();
					}
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					client = null;
				} else {
					result = "{'status':'-1','message':'error'}";
				}
			} else {
				result = "{'status':'-1','message':'error "
						+ response.getStatusLine().getStatusCode() + "'}";
			}
		} catch (IllegalFormatException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (IOException e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} catch (Exception e) {
			ExceptionLogger.logExceptionWithUrl(this.url, e);
			result = "{'status':'-1','message':'" + e.getMessage() + "'}";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

}
