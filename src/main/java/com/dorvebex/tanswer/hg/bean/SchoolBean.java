/*
 * Holds one school's id and name as Gson reads them, with getters only.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 学校（Gson 按 sch_id、sch_name 读入）
 */
public class SchoolBean {
	private String sch_id;
	private String sch_name;

	public String getSch_id() {
		return sch_id;
	}

	public String getSch_name() {
		return sch_name;
	}
}
