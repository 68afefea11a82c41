/*
 * Turns description HTML into plain text, tests strings for blankness, and formats timestamps as
 * relative Chinese phrases or short dates. Both friendly_time methods parse through toDate, which
 * accepts "yyyy-MM-dd HH:mm:ss" or an all-digit string of epoch milliseconds, and return "" when
 * it gives null. Day counts are taken between local midnights.
 */
package com.renroro.app.reader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 书籍简介转为纯文本：去掉 html 标签和实体，合并空白
	 */
	public static String changeDes(String des) {
		if (des == null) {
			return "";
		}
		// <br> becomes a newline before other tags are stripped, and &amp; is decoded last, so
		// "&amp;lt;" ends as the text "&lt;", not "<".
		String text = des.replaceAll("(?i)<br\\s*/?>", "\n")
				.replaceAll("<[^>]*>", "")
				.replaceAll("&nbsp;", " ")
				.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"")
				.replaceAll("&amp;", "&");
		// Runs of spaces, tabs and ideographic spaces (which \s does not match) become one space;
		// whitespace around newlines, blank lines included, collapses to a single newline.
		return text.replaceAll("[ \\t\\u3000]+", " ").replaceAll("\\s*\\n\\s*", "\n").trim();
	}

	/**
	 * 判断给定字符串是否空白串：null、空串或只由空格、制表符、回车符、换行符组成
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only these four characters count as blank; an ideographic space or form feed makes
			// the string non-blank.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 以友好的方式显示时间：刚刚、x分钟前、x小时前、昨天、前天、x天前，更早的显示日期
	 */
	public static String friendly_time(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "";
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		long diff = now - time.getTime();
		// Same day is decided by comparing formatted dates; a time later today gives a negative
		// diff and so "刚刚".
		if (dayFormat.format(new Date(now)).equals(dayFormat.format(time))) {
			if (diff < 60 * 1000L) {
				return "刚刚";
			}
			if (diff < 60 * 60 * 1000L) {
				return diff / (60 * 1000L) + "分钟前";
			}
			// 90 minutes ago gives 5,400,000 / 3,600,000 = 1 after truncation, so "1小时前".
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		// 23:50 yesterday to 00:10 today counts as 1 day ("昨天") though only 20 minutes apart;
		// future days give negative counts and fall through to the date.
		int days = daysBetween(time.getTime(), now);
		if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days > 2 && days <= 10) {
			return days + "天前";
		}
		return dayFormat.format(time);
	}

	/**
	 * 以友好的方式显示时间：今天的显示时分，今年的显示月日，更早的显示年月日
	 */
	public static String friendly_time1(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		if (now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd").format(time);
		}
		if (now.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
			return new SimpleDateFormat("MM-dd").format(time);
		}
		return new SimpleDateFormat("HH:mm").format(time);
	}

	/**
	 * 时间串转为日期："yyyy-MM-dd HH:mm:ss" 格式或毫秒数，不能识别时返回 null
	 */
	static Date toDate(String sdate) {
		if (isEmpty(sdate)) {
			return null;
		}
		sdate = sdate.trim();
		if (sdate.matches("\\d+")) {
			return new Date(Long.parseLong(sdate));
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int daysBetween(long from, long to) {
		// Rounding keeps a 23-hour daylight-saving day counting as 1 rather than truncating to 0.
		return (int) Math.round((startOfDay(to) - startOfDay(from)) / (24 * 60 * 60 * 1000.0));
	}

	private static long startOfDay(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
