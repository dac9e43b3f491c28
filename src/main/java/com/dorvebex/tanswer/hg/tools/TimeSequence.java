package com.dorvebex.tanswer.hg.tools;

import com.dorvebex.tanswer.hg.bean.QuestionBean;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders QuestionBean items by SEND_TIME, earliest first. Any other element type causes a
 * ClassCastException.
 */
public class TimeSequence implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {

		QuestionBean user0 = (QuestionBean) lhs;

		QuestionBean user1 = (QuestionBean) rhs;

		Date date0 = DateUtil.stringToDate(user0.getSEND_TIME());
		Date date1 = DateUtil.stringToDate(user1.getSEND_TIME());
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
