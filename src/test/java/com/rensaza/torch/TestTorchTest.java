/*
 * Runs TestTorch.main with System.out redirected to a buffer, restoring the stream in finally, and
 * compares the text after removing carriage returns so Windows line endings still match.
 */
package com.rensaza.torch;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestTorchTest {

	@Test
	public void printsTheSettersThenNameAgeAndFlag() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			TestTorch.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("name value=demo\nage value=25\ndemo:25false\n", buf.toString().replace("\r", ""));
	}
}
