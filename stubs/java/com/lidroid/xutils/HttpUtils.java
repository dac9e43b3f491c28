/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry we reach): sends a request or downloads a
 * file with java.net.HttpURLConnection on a background thread; onStart runs first on the calling thread,
 * onSuccess/onFailure are posted to the main looper. A non-2xx reply is a failure. The failure msg names
 * the cause as xUtils did: a refused connection gives "...HttpHostConnectException...", a time-out
 * "java.net.SocketTimeoutException...", any other error the exception's toString.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Unlike xUtils 2, whose send and download return an HttpHandler through which the caller can
 * cancel the request, these methods return nothing and start a new thread for each call, so a
 * started request cannot be stopped. send also fixes the result to the reply text as a String,
 * decoded with the charset named in Content-Type or else UTF-8.
 */
public class HttpUtils {

	private int connectTimeout = 15 * 1000;
	private int soTimeout = 15 * 1000;

	public void configTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public void configSoTimeout(int timeout) {
		soTimeout = timeout;
	}

	/**
	 * 请求 url（查询参数接在 url 后；有文件时以 multipart/form-data 上传，否则正文参数为表单正文；两者不同时用），返回应答正文
	 */
	public void send(final HttpMethod method, final String url, RequestParams requestParams,
			RequestCallBack<String> callBack) {
		final RequestParams params = requestParams == null ? new RequestParams() : requestParams;
		start(url, callBack, new Callable<String>() {
			@Override
			public String call() throws Exception {
				String query = params.getQueryString();
				HttpURLConnection conn = open(query.length() == 0 ? url : url + "?" + query);
				conn.setRequestMethod(method.name());
				if (method == HttpMethod.POST) {
					String boundary = "----xutils" + System.currentTimeMillis();
					if (!params.fileParams.isEmpty()) {
						conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					} else if (!params.bodyParams.isEmpty()) {
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.charset);
					}
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					if (params.fileParams.isEmpty()) {
						out.write(params.encode(params.bodyParams).getBytes(params.charset));
					}
					for (Map.Entry<String, File> part : params.fileParams.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
								+ "\"; filename=\"" + part.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(params.charset));
						copy(new FileInputStream(part.getValue()), out);
						out.write("\r\n".getBytes());
					}
					if (!params.fileParams.isEmpty()) {
						out.write(("--" + boundary + "--\r\n").getBytes());
					}
					out.close();
				}
				checkStatus(conn);
				String type = conn.getContentType();
				String charset = type != null && type.contains("charset=")
						? type.substring(type.indexOf("charset=") + 8).split(";")[0].trim() : "UTF-8";
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn.getInputStream(), body);
				return body.toString(charset);
			}
		});
	}

	/**
	 * 下载 url 到 target（autoRename 时用应答 Content-Disposition 给出的文件名，放在 target 所在目录）；
	 * autoResume（续传）不支持，总是整份下载
	 */
	public void download(final String url, final String target, boolean autoResume, final boolean autoRename,
			RequestCallBack<File> callBack) {
		start(url, callBack, new Callable<File>() {
			@Override
			public File call() throws Exception {
				HttpURLConnection conn = open(url);
				checkStatus(conn);
				File file = new File(target);
				String disposition = conn.getHeaderField("Content-Disposition");
				if (autoRename && disposition != null && disposition.contains("filename=")) {
					String name = disposition.substring(disposition.indexOf("filename=") + 9).split(";")[0];
					file = new File(file.getParentFile(), name.replace("\"", "").trim());
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				copy(conn.getInputStream(), out);
				out.close();
				return file;
			}
		});
	}

	private <T> void start(final String url, final RequestCallBack<T> callBack, final Callable<T> work) {
		callBack.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = new ResponseInfo<T>(work.call());
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final Exception e) {
					final String msg = e instanceof ConnectException
							? "org.apache.http.conn.HttpHostConnectException: Connection to " + url + " refused"
							: e.toString();
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), msg);
						}
					});
				}
			}
		}.start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(soTimeout);
		return conn;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
	}

	/** 复制 in 到 out，并关闭 in */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}
