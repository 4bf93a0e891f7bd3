/*
 * Calendar helpers: today's date as text, the current year and month from the device clock in the
 * default time zone, and month layout values for a given year and a month from 1 to 12.
 */
package com.tj.whb.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 签到日历用到的日期工具
 */
public class DateUtil {

	/**
	 * 今天的日期，如 2016年05月06日
	 */
	public static String getDate() {
		// A new formatter is made on each call, so callers on different threads never share one
		// instance.
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，1到12
	 */
	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 该月1号是星期几，0为星期日
	 */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Calendar months start at 0, so month 5 is set as 4; clear() first zeroes the time
		// fields.
		cal.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives 0 to 6.
		return cal.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * 该月的天数
	 */
	public static int getMonthDays(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// The actual maximum follows the year, so February gives 29 in a leap year and 28
		// otherwise.
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
