/*
 * Checks the relative-path prefix built from a folder path and the normalising of path separators.
 */
package com.rensaza.torch.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplateSupportTest {

	@Test
	public void separatorClimbsOneLevelPerFolder() {
		// One "../" is added for each segment before the last, and a trailing slash adds none:
		// "a/b/c" gives two and "a/b/" gives one.
		assertEquals("../../", TemplateSupport.getSeparator("a/b/c"));
		assertEquals("../", TemplateSupport.getSeparator("a/b/"));
		assertEquals("", TemplateSupport.getSeparator(""));
	}

	@Test
	public void cleanFileSeparatorGivesSingleForwardSlashes() {
		// Backslashes become forward slashes and doubled slashes collapse into one; null gives an
		// empty string.
		assertEquals("a/b/c", TemplateSupport.cleanFileSeparator("a\\b//c"));
		assertEquals("", TemplateSupport.cleanFileSeparator(null));
	}
}
