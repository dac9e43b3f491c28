/*
 * Holds one province's id and name as Gson reads them, with getters only.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 省（Gson 按 provinceid、provincename 读入）
 */
public class ProvinceBean {
	private String provinceid;
	private String provincename;

	public String getProvinceid() {
		return provinceid;
	}

	public String getProvincename() {
		return provincename;
	}
}
