/*
 * Exercises the feedback screen's remaining-character counter, its refusal of blank text, and a
 * successful submit that closes the screen with a toast.
 */
package com.dorvebex.tanswer.hg.activity.other;

import android.widget.EditText;

import com.dorvebex.tanswer.hg.AppTest;
import com.dorvebex.tanswer.hg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

public class FeedBackActivityTest extends AppTest {

	@Test
	public void countsRefusesEmptyAndSubmits() throws Exception {
		signInWang();
		final FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText edit = a.findViewById(R.id.feedbackEdit);
		edit.setText("  ");
		// Two spaces leave 198 of 200, so the counter counts whitespace even though submit treats
		// the text as blank.
		assertEquals("剩余字数 : 198字", text(a, R.id.feedbackNumTv));
		click(a, R.id.feedbackSubmitBtn);
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		edit.setText("题目推送太慢");
		// Six characters give 200 - 6 = 194.
		assertEquals("剩余字数 : 194字", text(a, R.id.feedbackNumTv));
		click(a, R.id.feedbackSubmitBtn);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
