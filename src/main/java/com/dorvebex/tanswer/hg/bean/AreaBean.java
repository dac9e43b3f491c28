/*
 * Holds one area's id and name as Gson reads them, with getters only.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 区县（Gson 按 areaid、areaname 读入）
 */
public class AreaBean {
	private String areaid;
	private String areaname;

	public String getAreaid() {
		return areaid;
	}

	public String getAreaname() {
		return areaname;
	}
}
