/*
 * Checks sign-up input and formats values for display: a mobile-number pattern, a password length
 * range, a too-simple-password test, a server timestamp shortened for lists, and a place name
 * built from two optional parts. All of these are stateless, and only isMobileNO needs an
 * instance.
 */
package com.dravedor.chetaotao.util.commonutil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * 手机号: 11 digits, 1 then 3-9.
	 */
	public boolean isMobileNO(String mobiles) {
		// String.matches needs the whole string to fit, so 12 digits or a leading country code
		// fail, and null is false.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 密码长度 6-16 位
	 */
	public static boolean validationPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/**
	 * 密码过于简单: one character repeated ("111111") or a run that steps by one either way
	 * ("123456", "fedcba").
	 */
	public static boolean checkPassword(String password) {
		boolean same = true, up = true, down = true;
		// Strings of length 0 or 1 skip the loop and keep all three flags true, so they count as
		// too simple; "abc12345" breaks all three flags at 'c' to '1' and passes.
		for (int i = 1; i < password.length(); i++) {
			int d = password.charAt(i) - password.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return !(same || up || down);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" to month-day hour:minute, as the list adapters show it. If parsing
	 * fails, the current time is shown.
	 */
	public static String timeTOString(String time) {
		Date date = new Date();
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// In the output the month has no leading zero but the day does.
		return new SimpleDateFormat("M-dd HH:mm").format(date);
	}

	/**
	 * "district street" as the posting screens show a place; a missing part is left out, so with
	 * neither the name is empty.
	 */
	public static String placeName(String district, String street) {
		// When both parts are null the result is " " trimmed to an empty string.
		return ((district == null ? "" : district) + " " + (street == null ? "" : street)).trim();
	}
}
