/*
 * Checks whether text parses under a date pattern with lenient parsing off, so out-of-range fields
 * such as month 13 fail instead of rolling into the next year.
 */
package com.ralrabex.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	// 文本是否为该格式的日期
	public static boolean isDate(String str, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
