/*
 * Holds one request parameter and turns lists of them into URL-encoded strings. A file parameter
 * carries its file name as the value and its bytes in data.
 */
package com.telrifen.feijialuo.http;

import java.net.URLEncoder;
import java.util.List;

/**
 * 请求参数：名称和值；上传文件时值为文件名，数据另存
 */
public class PostParam {
	private String name;
	private String value;
	private byte[] data;

	public PostParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParam(String name, String fileName, byte[] data) {
		this(name, fileName);
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * URL-encodes in UTF-8; null gives the empty string.
	 */
	public static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			// Falls back to the raw value if encoding throws.
			return value;
		}
	}

	/**
	 * name=value pairs joined by &amp;, each value encoded
	 */
	public static String getParams(List<PostParam> params) {
		StringBuilder sb = new StringBuilder();
		for (PostParam pm : params) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Names go out unencoded and only values are encoded: name q with value a b gives
			// q=a+b, and a null value gives q=.
			sb.append(pm.getName()).append("=").append(encode(pm.getValue()));
		}
		return sb.toString();
	}
}
