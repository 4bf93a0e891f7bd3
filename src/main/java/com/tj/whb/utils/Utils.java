/*
 * Builds cell lists for the current month's calendar grid, padding the front with blank cells so
 * that day 1 falls under its weekday column.
 */
package com.tj.whb.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utils {
	/**
	 * 返回当前月的天数
	 * @return
	 */
	public static ArrayList<String> getCalender() {
		ArrayList<String> data = new ArrayList<String>();
		int firstWeekday = DateUtil.getWeekDayFromDate(DateUtil.getYear(), DateUtil.getMonth());// 有些月份第一天不是从周日开始的，那么这个月前边几天需要将空出一部分位置，我们不能放置数据，
		// 具体多少位置根据这天是周几决定的。
		int howManyDays = DateUtil.getMonthDays(DateUtil.getYear(), DateUtil.getMonth());
		// Each blank cell stands for a weekday before the 1st. For example, a firstWeekday of 3
		// with 30 days gives 33 entries: three " " followed by "1" to "30".
		for (int i = 0; i < firstWeekday; i++) {
			data.add(" ");
		}
		for (int i = 1; i <= howManyDays; i++) {
			data.add(i + "");
		}
		return data;
	}
	/**
	 * 返回当前月每一天的日期字符串(yyyyMMdd)
	 * @return
	 */
	public static ArrayList<String> getTotalData() {
		ArrayList<String> totalData = new ArrayList<String>();
		
		java.util.Date d = new java.util.Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
		
		String data = dateFormat.format(d);
		
		int firstWeekday = DateUtil.getWeekDayFromDate(DateUtil.getYear(), DateUtil.getMonth());// 有些月份第一天不是从周日开始的，那么这个月前边几天需要将空出一部分位置，我们不能放置数据，
		// 具体多少位置根据这天是周几决定的。
		int howManyDays = DateUtil.getMonthDays(DateUtil.getYear(), DateUtil.getMonth());
		for (int i = 0; i < firstWeekday; i++) {
			totalData.add(" ");
		}
		// Days 1 to 9 are zero-padded, so a prefix P gives P01 through P09, then P10 up to the
		// last day of the month.
		for (int i = 1; i < 10; i++) {
			totalData.add(data +"0"+ i);
		}
		for (int i = 10; i <= howManyDays; i++) {
			totalData.add(data + i);
		}
		return totalData;
	}
}
