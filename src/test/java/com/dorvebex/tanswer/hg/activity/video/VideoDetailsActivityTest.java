/*
 * Tests the video detail screen, which plays the video passed in intent extras, and its relate
 * mode, driven by the static flag on GlobalVar. The open helper signs in and starts the screen
 * with name, id, path, price and last-position extras. In relate mode the related button
 * broadcasts the video id, both the detail screen and the open video list finish, and the flag is
 * cleared. Destroying the list without relating clears the flag as well.
 */
package com.dorvebex.tanswer.hg.activity.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.VideoView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailsActivityTest extends AppTest {

	private static final String PATH = "http://127.0.0.1/hgprotest/files/video1.mp4";

	private static VideoDetailsActivity open() {
		signInWang();
		Intent i = new Intent().putExtra("res_name", "勾股定理（第2讲）").putExtra("res_id", "v10").putExtra("res_path", PATH)
				.putExtra("video_money", "2.00").putExtra("mLastPos", "0");
		return Robolectric.buildActivity(VideoDetailsActivity.class, i).setup().get();
	}

	@Test
	public void playsTheGivenVideo() {
		VideoDetailsActivity d = open();
		assertEquals("勾股定理（第2讲）", text(d, R.id.video_det_title));
		ShadowVideoView v = shadowOf((VideoView) d.findViewById(R.id.video_view));
		assertEquals(PATH, v.getVideoURIString());
		// The view receives the path from the extra and is told to start playing at once.
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		// With relate mode off, the related button stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.video_related_btn).getVisibility());
	}

	@Test
	public void relateModeSendsVideoToQuestionAndClosesList() throws Exception {
		// The flag is static, so it outlives activities, and it must be set before either screen
		// is built.
		GlobalVar.isRelatedVideo = true;
		List<String> got = new ArrayList<>();
		// A receiver on the answer-details action collects the id that the detail screen
		// broadcasts.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				got.add(i.getStringExtra("res_id"));
			}
		}, new IntentFilter(BroadcastConstants.BROADCAST_ANSWER_DETAILS));
		VideoLearnListActivity list = Robolectric.buildActivity(VideoLearnListActivity.class).setup().get();
		VideoDetailsActivity d = open();
		click(d, R.id.video_related_btn);
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// collected ids are read.
		ShadowLooper.idleMainLooper();
		assertEquals("[v10]", got.toString());
		assertTrue(list.isFinishing() && d.isFinishing());
		assertFalse(GlobalVar.isRelatedVideo);
		// backing out of the list without relating ends relate mode too
		GlobalVar.isRelatedVideo = true;
		Robolectric.buildActivity(VideoLearnListActivity.class).setup().pause().stop().destroy();
		// The list was destroyed without relating, so a detail screen opened now shows the button
		// hidden, which proves the flag was cleared.
		assertEquals(View.GONE, open().findViewById(R.id.video_related_btn).getVisibility());
		settle();
	}
}
