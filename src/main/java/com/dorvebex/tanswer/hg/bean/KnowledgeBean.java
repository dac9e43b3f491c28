/*
 * Holds one knowledge point's id and name, with getters and setters for both.
 */
package com.dorvebex.tanswer.hg.bean;

/**
 * 知识点
 */
public class KnowledgeBean {
	private String kid;
	private String kname;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getKname() {
		return kname;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}
}
