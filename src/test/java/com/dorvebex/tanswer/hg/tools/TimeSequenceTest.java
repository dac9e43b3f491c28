/*
 * Checks that TimeSequence orders questions by send time, earliest first, and compares equal times
 * as equal. The q helper builds a question with only that time set. It also checks that
 * DateUtil.stringToDate parses date and time to the second and returns null for a slash-separated
 * date with no time.
 */
package com.dorvebex.tanswer.hg.tools;

import com.dorvebex.tanswer.hg.bean.QuestionBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class TimeSequenceTest {

	private static QuestionBean q(String time) {
		QuestionBean b = new QuestionBean();
		b.setSEND_TIME(time);
		return b;
	}

	@Test
	public void earliestFirstEqualTimesEqual() {
		List<QuestionBean> list = new ArrayList<>();
		// The two later times differ by a single second, so the sort has to compare seconds to put
		// them in order.
		for (String t : new String[] { "2024-05-02 09:07:00", "2024-05-01 08:00:00", "2024-05-02 09:06:59" })
			list.add(q(t));
		Collections.sort(list, new TimeSequence());
		assertEquals("2024-05-01 08:00:00", list.get(0).getSEND_TIME());
		assertEquals("2024-05-02 09:07:00", list.get(2).getSEND_TIME());
		assertEquals(0, new TimeSequence().compare(q("2024-05-01 08:00:00"), q("2024-05-01 08:00:00")));
	}

	@Test
	public void stringToDateNeedsDateAndTime() {
		// Times one minute apart parse to values 60000 milliseconds apart.
		assertEquals(60000, DateUtil.stringToDate("2024-05-01 08:01:00").getTime()
				- DateUtil.stringToDate("2024-05-01 08:00:00").getTime());
		assertNull(DateUtil.stringToDate("2024/05/01"));
	}
}
