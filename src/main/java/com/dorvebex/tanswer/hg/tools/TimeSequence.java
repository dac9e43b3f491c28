/*
 * Parses each SEND_TIME with DateUtil and compares the dates: later returns 1, equal 0, earlier
 * -1. Returning 0 for equal times keeps the comparison symmetric, which sorting requires.
 */
package com.dorvebex.tanswer.hg.tools;

import com.dorvebex.tanswer.hg.bean.QuestionBean;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders QuestionBean items by SEND_TIME, earliest first.
 */
public class TimeSequence implements Comparator<QuestionBean> {
	@Override
	public int compare(QuestionBean lhs, QuestionBean rhs) {

		Date date0 = DateUtil.stringToDate(lhs.getSEND_TIME());
		Date date1 = DateUtil.stringToDate(rhs.getSEND_TIME());
		if (date0.after(date1)) {
			return 1;
		}
		// 时间相同时视为相等，保证比较结果前后一致
		if (date0.equals(date1)) {
			return 0;
		}
		return -1;
	}

}
