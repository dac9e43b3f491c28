/*
 * Runs UpdateAPKService under Robolectric with storage marked mounted. On success it saves the
 * served APK to the Download folder of external storage, byte for byte. It then posts notification
 * 0, showing completion at 100% with a tap intent, and starts an install view intent for the file.
 * When the file can't be written, the service stops itself.
 */
package com.dorvebex.tanswer.hg.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAPKServiceTest extends AppTest {

	@Test
	public void downloadsApkNotifiesAndAsksToInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(UpdateAPKService.class).create().startCommand(0, 1);
		// The install intent is started only after the download ends, so the test waits until one
		// is queued.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/Tanswer.apk"), apk);
		// The saved file must equal the stub file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/Tanswer.apk").toPath()), Files.readAllBytes(apk.toPath()));

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		// The notification's custom content view is inflated so that its message and percentage
		// text can be read.
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("下载完成，请点击安装", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertEquals("100%", ((TextView) v.findViewById(R.id.tv)).getText().toString());
		assertNotNull(n.contentIntent);
	}

	@Test
	public void failedDownloadStopsTheService() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the apk can't be written where it goes: a folder stands under its name
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/Tanswer.apk").mkdirs());
		// Writing the file fails because a directory stands at that path, and the service must
		// then stop itself rather than keep running.
		UpdateAPKService s = Robolectric.buildService(UpdateAPKService.class).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(s).isStoppedBySelf());
	}
}
