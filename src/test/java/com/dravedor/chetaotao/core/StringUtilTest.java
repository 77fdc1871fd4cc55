/*
 * Pins the checks in StringUtil: mobile numbers, password length and simplicity, and the short
 * display form of a time.
 */
package com.dravedor.chetaotao.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravedor.chetaotao.util.commonutil.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingWith13To19() {
		StringUtil util = new StringUtil();
		assertTrue(util.isMobileNO("13812345678"));
		assertTrue(util.isMobileNO("19912345678"));
		// A second digit of 2 falls outside 3 to 9; the next two cases fail on twelve digits and
		// on a letter.
		assertFalse(util.isMobileNO("12812345678"));
		assertFalse(util.isMobileNO("138123456789"));
		assertFalse(util.isMobileNO("1381234567a"));
	}

	@Test
	public void passwordLengthIsSixToSixteen() {
		// Five and seventeen characters fail, while six and sixteen pass, so both bounds are
		// inclusive.
		assertFalse(StringUtil.validationPassword("a1b2c"));
		assertTrue(StringUtil.validationPassword("a1b2c3"));
		assertTrue(StringUtil.validationPassword("a1i7z9g9m8a1f3s3"));
		assertFalse(StringUtil.validationPassword("a1z8d6d3p2i3l2p2m"));
	}

	@Test
	public void repeatedOrSequentialPasswordIsTooSimple() {
		assertFalse(StringUtil.checkPassword("888888"));
		assertFalse(StringUtil.checkPassword("123456"));
		assertFalse(StringUtil.checkPassword("987654"));
		assertFalse(StringUtil.checkPassword("abcdefg"));
		// Swapping the last two digits breaks the run, so the password passes.
		assertTrue(StringUtil.checkPassword("123465"));
		assertTrue(StringUtil.checkPassword("a1b2c3"));
	}

	@Test
	public void timeShowsMonthDayHourMinute() {
		// The month loses its leading zero, the day keeps it, and seconds are cut, not rounded:
		// 09:05:59 shows 09:05.
		assertEquals("3-07 09:05", StringUtil.timeTOString("2015-03-07 09:05:59"));
		assertEquals("11-20 18:30", StringUtil.timeTOString("2015-11-20 18:30:00"));
		// Unparsable text shows the current time in the same form.
		assertTrue(StringUtil.timeTOString("yesterday").matches("\\d{1,2}-\\d{2} \\d{2}:\\d{2}"));
	}
}
