package com.galrovel.xiandai.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class DateUtils {

	private static final String[] INPUT_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
			"yyyy-MM-dd" };

	/**
	 * 评论时间：一分钟内“刚刚”，一小时内“n分钟前”，一天内“n小时前”，其他显示“MM-dd HH:mm”；
	 * 认不出的时间原样返回
	 */
	public static String getFormatTime2(String time) {
		if (time == null || time.trim().length() == 0) {
			return "";
		}
		Date date = parse(time.trim());
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0) {
			long minutes = diff / 60000;
			if (minutes < 1) {
				return "刚刚";
			}
			if (minutes < 60) {
				return minutes + "分钟前";
			}
			if (minutes < 24 * 60) {
				return (minutes / 60) + "小时前";
			}
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	private static Date parse(String time) {
		if (time.matches("\\d{10,13}")) {
			long t = Long.parseLong(time);
			return new Date(time.length() == 10 ? t * 1000 : t);
		}
		for (String format : INPUT_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.CHINA).parse(time);
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}
}
