/*
 * Covers the profile editor: loading the signed-in user's fields, choosing subjects, replacing the
 * portrait through the gallery or the camera followed by a crop, and the field checks made before
 * submit. The user centre is built before editing, so its reload after a successful save can be
 * seen. The portrait flows run by delivering results with receiveResult to the intents the
 * activity started. For the camera test, Media is registered under the MediaStore authority.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorUserInfoActivityTest extends AppTest {

	private EditorUserInfoActivity open() throws Exception {
		EditorUserInfoActivity a = Robolectric.buildActivity(EditorUserInfoActivity.class).setup().get();
		// The name field fills only once the profile has loaded, so an empty name means the screen
		// is not ready.
		waitFor(() -> !text(a, R.id.userinfoNameEdit).isEmpty());
		return a;
	}

	/**
	 * Opens the portrait chooser, picks an item and returns the intent started next, or null when
	 * none was started.
	 */
	private static Intent choosePortrait(Activity a, int item) {
		click(a, R.id.userinfoPortraitImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@Test
	public void editsProfileAndUserCentreReloads() throws Exception {
		signInWang();
		UserCenterMainActivity centre = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
		EditorUserInfoActivity a = open();
		assertEquals("王明", text(a, R.id.userinfoNameEdit));
		assertEquals("数学,物理", text(a, R.id.userinfoKmEdit));
		assertEquals("5.00", text(a, R.id.userinfoChargesEdit));
		assertEquals("历下第一中学", text(a, R.id.userinfoSchnameEdit));
		String synopsis = text(a, R.id.userinfoDetialEdit);
		// The counter shows 200 minus the synopsis length.
		assertEquals("剩余字数 : " + (200 - synopsis.length()) + "字", text(a, R.id.userinfoNumTv));

		click(a, R.id.userinfoKmLLayout);
		ShadowAlertDialog km = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		km.clickOnItem(2);
		km.clickOnItem(0);
		km.clickOnItem(4);
		km.clickOnItem(0);
		// -1 is AlertDialog.BUTTON_POSITIVE. settle() lets the subject field update before it is
		// read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		settle();
		assertEquals("英语,化学", text(a, R.id.userinfoKmEdit));

		// Item 1 picks from the gallery, and the picked URI is handed unchanged to a crop intent.
		Intent pick = choosePortrait(a, 1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop result carries a 100x100 bitmap in the data extra, and the user centre avatar
		// is later awaited at that size.
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		set(a, R.id.userinfoNameEdit, "王小明");
		set(a, R.id.userinfoChargesEdit, "8.5");
		click(a, R.id.userinfoSubmitBtn);
		// Saving closes the editor with a toast, after which the already open user centre shows
		// the new name and avatar.
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(centre, R.id.usercenterNameTv).equals("王小明"));
		waitForImage(centre.findViewById(R.id.usercenterAvatarImg), 100);
		// A fresh editor shows what was saved: the subjects from the dialog and the fee typed as
		// 8.5.
		EditorUserInfoActivity b = open();
		assertEquals("英语,化学", text(b, R.id.userinfoKmEdit));
		assertEquals("8.5", text(b, R.id.userinfoChargesEdit));
	}

	@Test
	public void cameraNeedsSdcardThenCropsItsFile() throws Exception {
		signInWang();
		// the host has no media provider to scan the camera's file:// output
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		EditorUserInfoActivity a = open();
		// With storage removed, choosing the camera starts nothing and only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(choosePortrait(a, 0));
		assertEquals("没有SD卡，无法保存文件", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent shot = choosePortrait(a, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// The capture's output URI is the one the crop later opens.
		Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null); // no photo taken: nothing to crop
		assertNull(shadowOf(a).getNextStartedActivity());
		shot = choosePortrait(a, 0);
		// A successful shot returns no data intent, so the crop opens the EXTRA_OUTPUT URI kept
		// from the capture intent.
		shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(out, shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void requiredFieldsFeeAndSynopsisCounter() throws Exception {
		signInWang();
		EditorUserInfoActivity a = open();
		set(a, R.id.userinfoChargesEdit, "12.345");
		assertEquals("12.34", text(a, R.id.userinfoChargesEdit));
		set(a, R.id.userinfoChargesEdit, ".5");
		assertEquals("0.5", text(a, R.id.userinfoChargesEdit));
		// The delete icon clears the synopsis, so the counter returns to the full 200.
		click(a, R.id.userinfoDelImg);
		assertEquals("", text(a, R.id.userinfoDetialEdit));
		assertEquals("剩余字数 : 200字", text(a, R.id.userinfoNumTv));
		set(a, R.id.userinfoChargesEdit, "");
		// Fields are emptied one at a time, fee first. Each submit reports the newest empty one,
		// so the checks run name, then subjects, then fee.
		click(a, R.id.userinfoSubmitBtn);
		assertEquals("资费不能为空", ShadowToast.getTextOfLatestToast());
		set(a, R.id.userinfoKmEdit, "");
		click(a, R.id.userinfoSubmitBtn);
		assertEquals("科目不能为空", ShadowToast.getTextOfLatestToast());
		set(a, R.id.userinfoNameEdit, " ");
		// A single space counts as an empty name.
		click(a, R.id.userinfoSubmitBtn);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refusals closes the screen.
		settle();
		assertFalse(a.isFinishing());
	}

	/**
	 * Answers call() with a bundle whose EXTRA_STREAM is a file URI built from the second
	 * argument. Every other operation returns null or 0.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String m, String a, Bundle b) {
			b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(a)));
			return b;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
