/*
 * Exercises the teacher's answer screen for one question against the in-process server: the newest
 * page of the conversation first and older pages by pulling, text, voice, picture and video
 * replies, sharing, and playing the media in messages. Each test signs in the seed teacher, then
 * open() reaches the screen the way a user does, through AnswerListActivity's "all" tab, and
 * builds AnswerDetailsActivity from the intent that list started. The helpers row(), count() and
 * view() hide the list's blank header, so index 0 is the first message and negative indexes count
 * back from the end.
 */
package com.dorvebex.tanswer.hg.activity.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.Manifest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.activity.video.VideoDetailsActivity;
import com.dorvebex.tanswer.hg.activity.video.VideoLearnListActivity;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.viewtools.photoview.PhotoViewActivity;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AnswerDetailsActivityTest extends AppTest {

	/**
	 * Resolved against the JVM's working directory; Media serves this file as the picked picture.
	 */
	private static final File PIC = new File("stubs/data/files/pic1.jpg");

	/** Opens the question from the answer list's "all" tab, as a tap on its row does. */
	private static AnswerDetailsActivity open(String id) throws Exception {
		AnswerListActivity l = Robolectric.buildActivity(AnswerListActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) l.findViewById(R.id.answerListPullRefresh)).getRefreshableView();
		// Counts include the list's header: 9 is 8 questions on the default tab, and the "all" tab
		// gives 11, which is 10 questions.
		waitFor(() -> lv.getCount() == 9);
		click(l, R.id.answerALayout);
		waitFor(() -> lv.getCount() == 11);
		// Starting at 1 skips the header row; each match is clicked with its position as the id.
		for (int i = 1; i < lv.getCount(); i++) {
			if (id.equals(((QuestionBean) lv.getItemAtPosition(i)).getID())) {
				lv.performItemClick(null, i, i);
			}
		}
		// The intent that the list started carries the question, and building the screen from it
		// stands for the launch.
		return Robolectric.buildActivity(AnswerDetailsActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
	}

	private static PullToRefreshListView pullView(Activity a) {
		return a.findViewById(R.id.twRecordDetailsListview);
	}

	private static int count(Activity a) {
		// Subtracts the blank header row.
		return pullView(a).getRefreshableView().getCount() - 1;
	}

	private static QuestionBean row(Activity a, int i) {
		ListView lv = pullView(a).getRefreshableView();
		// Index i maps to position i+1 past the header, while a negative i counts from the end, so
		// -1 is the last row.
		int p = i < 0 ? lv.getCount() + i : i + 1; // none while it reloads
		// An out-of-range position yields an empty bean, so waitFor conditions can poll during a
		// reload without throwing.
		return p > 0 && p < lv.getCount() ? (QuestionBean) lv.getItemAtPosition(p) : new QuestionBean();
	}

	/** Row i's view as the list draws it. */
	private static View view(Activity a, int i, int id) {
		ListView lv = pullView(a).getRefreshableView();
		// Binds a fresh view for position i+1, so it reflects current data even for a row that is
		// off screen.
		return lv.getAdapter().getView(i + 1, null, lv).findViewById(id);
	}

	private static AnswerDetailsActivity openLoaded(String id) throws Exception {
		AnswerDetailsActivity a = open(id);
		// The newest page of q113 holds 10 messages.
		waitFor(() -> count(a) == 10);
		settle(); // the share status comes with its own answer
		return a;
	}

	private static void waitToast(String text) throws Exception {
		// Toasts come from answers that arrive asynchronously, so the latest one is polled.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void conversationShowsNewestPageThenOlderByPulling() throws Exception {
		signInWang();
		AnswerDetailsActivity a = openLoaded("q113");
		assertEquals("张小雨的提问", text(a, R.id.twRecordDetailsTitleTv));
		// Row 0 is the oldest message on the newest page and row -1 the newest.
		assertEquals("第2步：明白了，那下一步呢？", row(a, 0).getCONTENT());
		assertEquals("第7步：先把含未知数的项移到左边。", row(a, -1).getCONTENT());
		// a row within 5 minutes of the one before hides its time
		assertEquals("2024-05-13 19:09:00", ((TextView) view(a, 0, R.id.quest_time_text)).getText().toString());
		assertEquals(View.GONE, view(a, 1, R.id.quest_time_text).getVisibility());
		// student rows 0 and 2, teacher rows 1 and 3
		ListView lv = pullView(a).getRefreshableView();
		// Arguments are list positions, one past row indexes. Positions 1 and 3 are student rows 0
		// and 2, so clearing row 2's address must make the recycled view drop its picture; the
		// next call does the same for teacher rows 1 and 3.
		recycledRowDropsPicture(lv, 1, 3, R.id.quest_p_img, () -> row(a, 2).setSTU_SA(""));
		recycledRowDropsPicture(lv, 2, 4, R.id.quest_t_img, () -> row(a, 3).setTAVATAR(""));
		pull(pullView(a), false);
		// Pulling down at the top prepends the older page: 3 more messages, 13 in all.
		waitFor(() -> count(a) == 13);
		assertEquals("第1步：先把含未知数的项移到左边。", row(a, 0).getCONTENT());
		pull(pullView(a), false); // nothing older
		settle();
		// The count stays at 13 after the empty older page.
		assertEquals(13, count(a));
		// a reply then shows at the end, its time apart from the one before
		((EditText) a.findViewById(R.id.twRecordDetailsEdtTxt)).setText("再看第8步");
		click(a, R.id.twRecordDetailsSumbitBtn);
		waitFor(() -> "再看第8步".equals(row(a, -1).getCONTENT()));
		assertEquals(View.VISIBLE, view(a, count(a) - 1, R.id.quest_time_text).getVisibility());
	}

	@Test
	public void textReplyAnswersTheQuestion() throws Exception {
		signInWang();
		// q112 has no messages yet, so there is no page to wait for.
		AnswerDetailsActivity a = open("q112");
		settle();
		// With no messages, the empty-state layout shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.twRecordDetailsNodataLLayout).getVisibility());
		click(a, R.id.shareto);
		// Sharing is refused while no answer exists.
		assertEquals("请先回答问题后再分享", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.twRecordDetailsEdtTxt)).setText("  ");
		// Input made only of whitespace counts as empty.
		click(a, R.id.twRecordDetailsSumbitBtn);
		assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.twRecordDetailsEdtTxt)).setText("先看题目的条件");
		click(a, R.id.twRecordDetailsSumbitBtn);
		// The answer becomes the first and only message.
		waitFor(() -> count(a) == 1);
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
		assertEquals("先看题目的条件", row(a, 0).getCONTENT());
		// Sender type "T" marks the teacher's message.
		assertEquals("T", row(a, 0).getSender_type());
		// After success the input is cleared and the list layout replaces the empty state.
		assertEquals("", text(a, R.id.twRecordDetailsEdtTxt));
		assertEquals(View.VISIBLE, a.findViewById(R.id.twRecordDetailsYesdataLLayout).getVisibility());
	}

	@Test
	public void holdToSpeakSendsTheRecording() throws Exception {
		signInWang();
		// Recording requires mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AnswerDetailsActivity a = openLoaded("q113");
		// Switches the input bar from text to hold-to-speak.
		click(a, R.id.twRecordDetailsRecordLayoutImg);
		View speak = a.findViewById(R.id.twRecordDetailsSpeakBtn);
		assertEquals(View.VISIBLE, a.findViewById(R.id.twRecordDetailsSendLLayout).getVisibility());
		// Pressing down starts recording and shows the recording dialog.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		settle(); // under a second: nothing is sent
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No toast shows that no upload was attempted.
		assertNull(ShadowToast.getLatestToast());
		// a text reply first: holding to speak still works after it
		((EditText) a.findViewById(R.id.twRecordDetailsEdtTxt)).setText("再看第8步");
		click(a, R.id.twRecordDetailsSumbitBtn);
		waitFor(() -> "再看第8步".equals(row(a, -1).getCONTENT()));
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long t0 = System.currentTimeMillis(); // the listener's clock
		// Waits 1200 ms of real time, not looper time, because the listener measures with
		// System.currentTimeMillis.
		waitFor(() -> System.currentTimeMillis() - t0 > 1200);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The stored path of the uploaded voice keeps the file name SoundFile_.amr.
		waitFor(() -> String.valueOf(row(a, -1).getSOUND_PATH()).endsWith("SoundFile_.amr"));
		assertEquals("回答成功", ShadowToast.getTextOfLatestToast());
	}

	/** The device's media store: a picked picture's file; the camera's file Uri is kept as it is. */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Returns, under EXTRA_STREAM, a file Uri for the path given in arg.
		 */
		public Bundle call(String m, String arg, Bundle e) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}
		/**
		 * Every query returns a single row, the sample picture's absolute path and size, so the
		 * projection p must name exactly two columns for addRow to accept it.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] { PIC.getAbsolutePath(), PIC.length() });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void pictureFromCameraOrGalleryIsSent() throws Exception {
		signInWang();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AnswerDetailsActivity a = openLoaded("q113");
		click(a, R.id.twRecordDetailsUploadImg);
		// Item 0 of the chooser is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to EXTRA_OUTPUT; copying the sample picture there plays the camera's
		// part.
		Files.copy(PIC.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The camera result has no data intent, so the screen reads the file it named.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// Uploaded pictures are stored under /files/up/.
		waitFor(() -> String.valueOf(row(a, -1).getPIC_PATH()).contains("/files/up/"));

		click(a, R.id.twRecordDetailsUploadImg);
		// Item 1 is the gallery, requested with ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Media ignores the Uri, so any id here resolves to the sample picture.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The gallery picture becomes the newest message, which leaves the camera picture second
		// to last.
		waitFor(() -> String.valueOf(row(a, -2).getPIC_PATH()).contains("/files/up/"));
		assertTrue(row(a, -1).getPIC_PATH().contains("/files/up/"));
	}

	@Test
	public void relatedVideoIsSent() throws Exception {
		signInWang();
		AnswerDetailsActivity a = openLoaded("q113");
		// only senders holding the app's signature permission reach the screen's receiver
		for (ShadowApplication.Wrapper w : shadowOf(a.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(BroadcastConstants.BROADCAST_ANSWER_DETAILS)) {
				// Every receiver for the answer-details broadcast must require the app's BROADCAST
				// permission.
				assertEquals(Manifest.permission.BROADCAST, w.broadcastPermission);
			}
		}
		// The related-video button sets the global flag and opens the video list to choose from.
		click(a, R.id.relative_video_bt);
		assertTrue(GlobalVar.isRelatedVideo);
		assertEquals(VideoLearnListActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Extras as VideoDetailsActivity receives them for a chosen video.
		Intent pick = new Intent().putExtra("res_id", "v1").putExtra("res_name", "一元一次方程（第1讲）")
				.putExtra("res_path", "files/video1.mp4").putExtra("video_money", "0").putExtra("mLastPos", "0");
		VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, pick).setup().get();
		// The related button on the details screen sends this video as a reply to the open
		// question.
		click(video, R.id.video_related_btn);
		waitFor(() -> "v1".equals(row(a, -1).getRES_ID()));
		assertEquals("一元一次方程（第1讲）", ((TextView) view(a, 9, R.id.quest_t_Content_video_text)).getText().toString());
		// The flag is cleared once the video has been sent.
		assertFalse(GlobalVar.isRelatedVideo);
		// a later text reply is the text alone
		((EditText) a.findViewById(R.id.twRecordDetailsEdtTxt)).setText("看完再问我");
		click(a, R.id.twRecordDetailsSumbitBtn);
		waitFor(() -> "看完再问我".equals(row(a, -1).getCONTENT()));
		// The following text reply has an empty RES_ID, so the video is not attached again.
		assertEquals("", row(a, -1).getRES_ID());
	}

	@Test
	public void shareAndCancelSharing() throws Exception {
		signInWang();
		AnswerDetailsActivity a = openLoaded("q113");
		// An unshared question shows the share label.
		assertEquals("我要分享", text(a, R.id.shareto));
		click(a, R.id.shareto);
		// Item 0 of the share dialog shares the question.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitToast("分享成功");
		assertEquals("取消分享", text(a, R.id.shareto));
		// A second screen for the same question reads the shared state from the server.
		AnswerDetailsActivity again = open("q113");
		waitFor(() -> text(again, R.id.shareto).equals("取消分享"));
		// Clicking again on the first screen cancels the sharing.
		click(a, R.id.shareto);
		waitToast("取消分享成功");
		assertEquals("我要分享", text(a, R.id.shareto));
	}

	@Test
	public void messagesPlayVoiceShowPictureAndPlayVideo() throws Exception {
		signInWang();
		AnswerDetailsActivity a = openLoaded("q113");
		// Row 1's picture opens PhotoViewActivity with its path.
		view(a, 1, R.id.quest_t_photo_img).performClick();
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertTrue(photo.getStringExtra("path").endsWith("/files/pic2.jpg"));

		// Voice messages also play from SD_CARD_SOUND_FILE; the 1 s MediaInfo lets the shadow
		// player start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a, Uri.fromFile(new File(Constants.SD_CARD_SOUND_FILE))),
				new MediaInfo(1000, 0));
		ImageView voice = (ImageView) view(a, 3, R.id.quest_t_send_img);
		voice.performClick();
		// While playing, the icon becomes an AnimationDrawable.
		waitFor(() -> voice.getDrawable() instanceof AnimationDrawable);

		view(a, 5, R.id.quest_t_Content_video_text).performClick(); // not on Wi-Fi: asks first
		// No activity starts until the dialog is confirmed.
		assertNull(shadowOf(a).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent video = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		// v2 is the video in row 5.
		assertEquals("v2", video.getStringExtra("res_id"));

		// the question's own video, on Wi-Fi: plays at once
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AnswerDetailsActivity q = open("q112");
		// The question's own resource name shows in the header without waiting for messages.
		assertEquals("古诗词鉴赏（第1讲）", text(q, R.id.twRecordDetailsResNameTv));
		click(q, R.id.twRecordDetailsResLLayout);
		// On Wi-Fi no dialog comes first, and v3 is q112's own video.
		assertEquals("v3", shadowOf(q).getNextStartedActivity().getStringExtra("res_id"));
	}
}
