package com.dorvebex.tanswer.hg.update;

import com.dorvebex.tanswer.hg.AppTest;

import org.junit.Test;

import static org.junit.Assert.*;

public class VersionXmlParserTest extends AppTest {

	private static String url(String file) {
		return "http://127.0.0.1:" + server.port() + "/hgprotest/data/download/apk/" + file;
	}

	@Test
	public void readsServedVersion() {
		VersionXmlParser p = new VersionXmlParser(url("version.xml"));
		assertEquals("2", p.getInfo("versionCode"));
		assertEquals("1.1", p.getInfo("versionName"));
		assertEquals("1. 修复已知问题<br/>2. 视频播放更流畅", p.getInfo("msg"));
		assertEquals("", p.getInfo("none"));
	}

	@Test(expected = RuntimeException.class)
	public void missingFileThrows() {
		new VersionXmlParser(url("none.xml"));
	}
}
