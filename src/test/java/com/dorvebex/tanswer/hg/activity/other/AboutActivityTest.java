/*
 * Checks that the About screen, once set up, shows the version label 版本号：1.0 in aboutVerTv.
 */
package com.dorvebex.tanswer.hg.activity.other;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class AboutActivityTest extends AppTest {

	@Test
	public void showsVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号：1.0", text(a, R.id.aboutVerTv));
	}
}
