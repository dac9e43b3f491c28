/*
 * Fetches a document from a URL once, in the constructor, into a UTF-8 string, and answers lookups
 * by plain text search rather than XML parsing. Only the first occurrence of a tag counts. A
 * failed fetch throws a RuntimeException; failed lookups print the error and return an empty
 * string.
 */
package com.dorvebex.tanswer.hg.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class VersionXmlParser {

	private String fileInfo = null;

	public VersionXmlParser(String xmlFile) {
		InputStream inputStream = null;
		try {
			URL url = new URL(xmlFile);
			inputStream = url.openConnection().getInputStream();
			// read to the end of the file, however it arrives in pieces
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			fileInfo = out.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 取得某个节点的信息
	 * 
	 * @param tagname
	 *            标签名称
	 * @param isAll
	 *            是否连标签也一起返回
	 */
	public String getInfo(String tagname, boolean isAll) {
		String str = "";
		try {
			int bLen = 0;
			int eLen = 0;
			// The opening pattern lacks a closing >, so "<version" would also match <versionCode>.
			String begin = ("<" + tagname);
			String end = ("</" + tagname + ">");
			// With isAll the result runs from "<name" through "</name>", tags included; otherwise
			// from just after the first > following "<name" up to "</name>".
			if (isAll) {
				bLen = fileInfo.indexOf(begin);
				eLen = fileInfo.indexOf(end) + end.length();
			} else {
				bLen = fileInfo.indexOf(">", fileInfo.indexOf(begin)) + 1;
				eLen = fileInfo.indexOf(end);
			}
			// If the tag is missing, eLen is -1, substring throws, and the catch leaves an empty
			// string.
			str = fileInfo.substring(bLen, eLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 得到该标签里面的内容
	 */
	public String getInfo(String tagname) {
		return getInfo(tagname, false);
	}

	/**
	 * 取得某个节点对应属性的值
	 * 
	 * @param tagname
	 *            标签名称
	 * @param attr
	 *            属性名称
	 */
	public String getAttrInfo(String tagname, String attr) {
		String tagInfo = getInfo(tagname, true);
		String beginStr;
		String endStr;
		// Double quotes are tried first, else single quotes are assumed: code='7' in <app
		// code='7'> yields 7.
		if (tagInfo.indexOf(attr + "=\"") < 0) {
			beginStr = attr + "='";
			endStr = "'";
		} else {
			beginStr = attr + "=\"";
			endStr = "\"";
		}
		String returnStr = "";
		try {
			int bLen = tagInfo.indexOf(beginStr) + beginStr.length();
			int eLen = tagInfo.substring(bLen).indexOf(endStr) + bLen;
			returnStr = tagInfo.substring(bLen, eLen);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnStr;
	}

}
