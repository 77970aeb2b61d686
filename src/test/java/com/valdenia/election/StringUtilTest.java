package com.valdenia.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valdenia.election.util.StringUtil;

import org.junit.Test;

import java.util.Arrays;

/** The part ranges ("1,3-5") that decide which parts a customer may download. */
public class StringUtilTest {

	@Test
	public void partRangesExpand() {
		assertEquals(Arrays.asList(1, 3, 4, 5), StringUtil.GetPartsListFromPartsString("1,3-5"));
		assertEquals(Arrays.asList(7), StringUtil.GetPartsListFromPartsString("7,5-3"));
		// a bad item stops the expansion; what came before it stays
		assertEquals(Arrays.asList(1, 2), StringUtil.GetPartsListFromPartsString("1,2,x,4"));
		assertEquals(Arrays.asList(1), StringUtil.GetPartsListFromPartsString("1,3-"));
		try {
			StringUtil.GetPartsListFromPartsString(null);
			fail("null parts string");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void partRangesAsText() {
		assertEquals("1,3,4,5", StringUtil.GetCommaPartsStringFromPartsString("1,3-5"));
		assertEquals("3,4,9", StringUtil.GetCommaPartsStringFromPartsString("3-4,9"));
		// single items are copied as written, a bad range stops the expansion
		assertEquals("1, 2", StringUtil.GetCommaPartsStringFromPartsString("1, 2"));
		assertEquals("1", StringUtil.GetCommaPartsStringFromPartsString("1,a-2,3"));
	}
}
