/*
 * Runs LibraryExample.main with System.out redirected into a UTF-8 buffer, then checks three lines
 * it prints: the unpacked values, the decompression check and the state after a removal.
 */
package example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LibraryExampleTest {

	@Test
	public void runs() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			LibraryExample.main(new String[0]);
		} finally {
			// Restoring the console in finally keeps later output visible even when main throws.
			System.setOut(console);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("unpacked: 42, 'Asha', 7.25, 99.50"));
		assertTrue(text, text.contains("decompresses to the packet: true"));
		assertTrue(text, text.contains("after remove: null, null"));
	}
}
