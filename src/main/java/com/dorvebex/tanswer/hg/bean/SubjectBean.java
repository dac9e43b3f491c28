/*
 * Holds one subject's id and name. SubjectsAdapter shows the name in its rows.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 科目
 */
public class SubjectBean {
	private String sid;
	private String sname;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}
}
