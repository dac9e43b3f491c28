/*
 * Drives RecorderTouchListener with raw down and up touches and records what its callback reports.
 * The press helper holds a touch for a given time and lifts it at a given height. The test checks
 * that a lift above the view cancels, that an instant press is refused as too short and leaves no
 * file, and that a press over one second delivers an existing file of at least one second.
 */
package com.dorvebex.tanswer.hg.tools.recorder;

import android.app.Application;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.dorvebex.tanswer.hg.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;

public class RecorderTouchListenerTest extends AppTest {

	private String result;
	private File file;

	private void press(RecorderTouchListener l, float upY, long ms) throws Exception {
		result = null;
		View v = new View(RuntimeEnvironment.getApplication());
		l.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long t = System.currentTimeMillis();
		// Waits on real time rather than idling a looper, so the gap between down and up lasts the
		// given milliseconds.
		waitFor(() -> System.currentTimeMillis() - t >= ms);
		l.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, upY, 0));
	}

	@Test
	public void oneSecondPressKeepsTheFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		String dir = app.getCacheDir() + "/sound";
		RecorderTouchListener l = new RecorderTouchListener(app, new Recorder(app, dir), new RecorderCallback() {
			public void onCallback(String id, File f, String name, String path, float s) {
				result = "ok " + (s >= 1);
				file = f;
			}

			public void onCallbackFail(String error) {
				result = error;
			}
		});
		// Lifting at y -50, above the view, cancels. Lifting inside the view with no wait is
		// refused as too short.
		press(l, -50, 0);
		assertEquals("取消录音", result);
		press(l, 0, 0);
		assertEquals("录音时间太短", result);
		assertFalse(new File(dir, "SoundFile_.amr").exists());
		// A 1100 millisecond hold lasts past one second, so the callback reports success with a
		// length of at least one second.
		press(l, 0, 1100);
		assertEquals("ok true", result);
		assertTrue(file.exists());
		new Recorder(app, dir).playRecord(new File(dir, "none.amr")); // nothing to play: no crash
	}
}
