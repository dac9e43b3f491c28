/*
 * Opens PhotoViewActivity twice, once with a picture URL built from the interface_ip system
 * property and once with a local file path. For each it waits for the image to load, taps it and
 * expects the screen to finish.
 */
package com.dorvebex.tanswer.hg.viewtools.photoview;

import android.content.Intent;
import android.widget.ImageView;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
			waitForImage(photo, 24);
			photo.performClick();
			assertTrue(a.isFinishing());
		}
	}
}
