/*
 * Checks UpdateAPK's version check against the test server. A manual check shows a waiting dialog,
 * then an offer naming the newer version and its notes, with line breaks where the served notes
 * have break tags. Accepting the offer starts UpdateAPKService. When the installed version code
 * already equals the served one, an automatic check stays silent, while a manual check shows an
 * up-to-date toast and closes the waiting dialog.
 */
package com.dorvebex.tanswer.hg.update;

import android.app.Activity;
import android.app.AlertDialog;

import com.dorvebex.tanswer.hg.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAPKTest extends AppTest {

	@Test
	public void newerVersionIsOfferedAndUpdateStartsTheService() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateAPK(activity).updateManual();
		assertEquals("正在检查更新，请稍候...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The offer replaces the waiting message only after the version file is read, so the test
		// polls until the latest dialog has the offer's title.
		waitFor(() -> "版本更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本1.1\n\n更新内容：\n\n1. 修复已知问题\n2. 视频播放更流畅\n\n是否更新版本？",
				shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(UpdateAPKService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void noNewerVersionToastOnlyWhenManual() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An installed version code of 2 equals the served one, so no update is available.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		new UpdateAPK(activity).updateAuto();
		settle();
		// With nothing newer, the automatic check shows no toast.
		assertNull(ShadowToast.getLatestToast());
		new UpdateAPK(activity).updateManual();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前为最新版本，无需更新!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
