/*
 * Checks that a full server time is cut down to a dotted date or to month, day and time, and that
 * other text comes back unchanged.
 */
package com.braberia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyDateUtilsTest {

	@Test
	public void shortensServerTimesAndKeepsOtherText() {
		assertEquals("2016.03.07", MyDateUtils.getShortDate("2016-03-07 09:05:59"));
		assertEquals("03-07 09:05", MyDateUtils.getDate("2016-03-07 09:05:59"));
		assertEquals("昨天", MyDateUtils.getShortDate("昨天"));
		assertEquals("2016-03-07", MyDateUtils.getDate("2016-03-07"));
	}
}
