/*
 * Checks DataSupport.formatData. A "date" format parses with a default pattern, and "date;pattern"
 * parses with the given pattern. Any other format returns the very same object.
 */
package com.rensaza.torch.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class DataSupportTest {

	@Test
	public void dateFormatsParseTheValue() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The bare "date" format reads a day-only value as midnight of that day.
		assertEquals(sdf.parse("2026-12-16 00:00"), DataSupport.formatData("2026-12-16", "date"));
		assertEquals(sdf.parse("2026-12-16 08:30"),
				DataSupport.formatData("16.12.2026 08:30", "date;dd.MM.yyyy HH:mm"));
	}

	@Test
	public void otherFormatsLeaveTheValue() {
		Object value = "2026-12-16";
		assertSame(value, DataSupport.formatData(value, "number"));
		// A format with three parts, or one that is blank, is not treated as a date, and
		// assertSame shows the input comes back untouched.
		assertSame(value, DataSupport.formatData(value, "date;a;b"));
		assertSame(value, DataSupport.formatData(value, " "));
	}

	@Test
	public void unparsableDateThrows() {
		try {
			DataSupport.formatData("tomorrow", "date");
			fail();
		} catch (RuntimeException e) {
			// The parser's own message passes through the RuntimeException unchanged.
			assertEquals("Unparseable date: \"tomorrow\"", e.getMessage());
		}
	}
}
