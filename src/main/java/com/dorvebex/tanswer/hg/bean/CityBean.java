/*
 * Holds one city's id and name as Gson reads them, with getters only.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 市（Gson 按 cityid、cityname 读入）
 */
public class CityBean {
	private String cityid;
	private String cityname;

	public String getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}
}
