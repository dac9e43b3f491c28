/*
 * Holds one grade's id and name together with the list of subjects under it. GradeAdapter shows
 * the name, and the sbeans list carries that grade's subjects.
 */
package com.dorvebex.tanswer.hg.bean;

import java.util.List;

/**
 * 年级及其科目
 */
public class GradeBean {
	private String gid;
	private String gname;
	private List<SubjectBean> sbeans;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public List<SubjectBean> getSbeans() {
		return sbeans;
	}

	public void setSbeans(List<SubjectBean> sbeans) {
		this.sbeans = sbeans;
	}
}
