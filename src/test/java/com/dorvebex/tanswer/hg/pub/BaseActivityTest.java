/*
 * Checks how BaseActivity turns a failed sound download, or a failure message, into a toast.
 * playSound is first pointed at a port with nothing listening, which gives a can't-connect toast.
 * It is then pointed at a missing file on the test server, which closes the progress dialog
 * without another toast. Finally showFailure maps two timeout messages to the same timeout toast.
 */
package com.dorvebex.tanswer.hg.pub;

import android.app.ProgressDialog;
import android.widget.ImageView;

import com.dorvebex.tanswer.hg.AppTest;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class BaseActivityTest extends AppTest {

	@Test
	public void showFailureToastsByCause() throws Exception {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		String file = new File(a.getCacheDir(), "s.amr").getPath();
		int closed;
		// Binding port 0 and closing the socket yields a local port with no listener, so a
		// connection to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		a.playSound(a, "http://127.0.0.1:" + closed + "/s.amr", file, new ImageView(a));
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("无法连接到服务器，请检查网络", ShadowToast.getTextOfLatestToast());

		a.playSound(a, "http://127.0.0.1:" + server.port() + "/hgprotest/files/none.amr", file, new ImageView(a));
		// The missing file adds no toast, so the count is still one once the dialog is dismissed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ShadowToast.shownToastCount());

		// The read-timeout and connect-timeout messages each add one toast with the same text,
		// bringing the count to three.
		a.showFailure("java.net.SocketTimeoutException: Read timed out");
		a.showFailure("org.apache.http.conn.ConnectTimeoutException: Connect to host timed out");
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("连接服务器超时，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
