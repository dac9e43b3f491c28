/*
 * Stand-in for xUtils 2's RequestParams (not served by any registry we reach): query string parameters
 * (URL-encoded in the given charset, UTF-8 by default), body parameters (a form body, URL-encoded the same
 * way) and files for a multipart body.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {

	public final String charset;
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	public final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	/** 上传的文件：字段名 -> 文件 */
	public final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new NameValuePair(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new NameValuePair(name, value == null ? "" : value));
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	/** 编码后的查询串 a=1&b=2，无参数时为空串 */
	public String getQueryString() throws UnsupportedEncodingException {
		return encode(queryStringParams);
	}

	/** 编码后的参数 a=1&b=2（查询串与表单正文同一格式），无参数时为空串 */
	public String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.name, charset)).append('=')
					.append(URLEncoder.encode(p.value, charset));
		}
		return sb.toString();
	}

	public static class NameValuePair {
		public final String name;
		public final String value;

		public NameValuePair(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}
}
