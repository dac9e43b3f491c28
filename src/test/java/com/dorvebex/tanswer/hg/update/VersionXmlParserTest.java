/*
 * Checks that VersionXmlParser fetches an XML file when constructed and that getInfo returns a
 * tag's text, or an empty string for a missing tag. A local HTTP server made by the test serves
 * one file split across two writes and one empty body. A missing file on the shared test server
 * makes the constructor throw.
 */
package com.dorvebex.tanswer.hg.update;

import com.dorvebex.tanswer.hg.AppTest;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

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

	@Test
	public void readsFileSentInPiecesAndEmptyFile() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			// A length of 0 selects chunked encoding, which lets the body go out in pieces.
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			if (ex.getRequestURI().getPath().equals("/pieces.xml")) {
				out.write("<update><versionCode>3</versionCode>".getBytes());
				// Flushing and then pausing makes the first half arrive alone, so the parser has
				// to keep reading until the stream ends.
				out.flush();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				out.write("<versionName>1.2</versionName></update>".getBytes());
			}
			out.close();
		});
		s.start();
		String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			assertEquals("1.2", new VersionXmlParser(base + "pieces.xml").getInfo("versionName"));
			// Runs on another thread with a five-second limit, so an empty body that blocked the
			// parser would fail the test instead of hanging it.
			Future<String> empty = Executors.newSingleThreadExecutor()
					.submit(() -> new VersionXmlParser(base + "empty.xml").getInfo("versionCode"));
			assertEquals("", empty.get(5, TimeUnit.SECONDS));
		} finally {
			s.stop(0);
		}
	}

	@Test(expected = RuntimeException.class)
	public void missingFileThrows() {
		// The constructor itself throws for a missing file, before any getInfo call.
		new VersionXmlParser(url("none.xml"));
	}
}
