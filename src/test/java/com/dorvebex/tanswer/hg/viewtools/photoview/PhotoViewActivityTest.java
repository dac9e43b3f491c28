package com.dorvebex.tanswer.hg.viewtools.photoview;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class PhotoViewActivityTest extends AppTest {

	@Test
	public void showsPictureFromUrlOrFileAndClosesOnTap() throws Exception {
		String[] paths = { System.getProperty("interface_ip") + "files/pic1.jpg",
				new File("stubs/data/files/pic2.jpg").getAbsolutePath() };
		for (String path : paths) {
			final PhotoViewActivity a = Robolectric.buildActivity(PhotoViewActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("path", path)).setup().get();
			final ImageView photo = a.findViewById(R.id.iv_photo);
			// Picasso batches its results on a delay of the (paused) clock, so let the clock run
			waitFor(() -> {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return photo.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 24;
			});
			photo.performClick();
			assertTrue(a.isFinishing());
		}
	}
}
