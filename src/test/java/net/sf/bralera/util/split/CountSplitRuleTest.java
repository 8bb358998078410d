/*
 * Checks that CountSplitRule finds the same split positions when its input comes in buffers of 3
 * bytes, counting bytes or lines.
 */
package net.sf.bralera.util.split;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class CountSplitRuleTest {
	/* Feeds the text in buffers of bufferSize bytes and returns the positions where pieces end. */
	private static List<Integer> splits(SplitRule rule, String text, int bufferSize) {
		byte[] data = text.getBytes(StandardCharsets.US_ASCII);
		List<Integer> result = new ArrayList<>();
		for (int start = 0; start < data.length; start += bufferSize) {
			int off = start;
			int len = Math.min(bufferSize, data.length - start);
			int pos;
			while ((pos = rule.findSplitPos(data, off, len)) != -1) {
				rule.update(data, off, pos);
				off += pos;
				len -= pos;
				result.add(off);
			}
			// The bytes after the last split in a buffer are passed on too, so counting can run
			// across buffer boundaries.
			rule.update(data, off, len);
		}
		return result;
	}

	@Test
	public void splitsByBytesAcrossBuffers() {
		// Ten bytes in buffers abc, def, ghi, j give a split every 4 bytes, at 4 and 8; the 2-byte
		// tail ends no piece.
		assertEquals(List.of(4, 8), splits(new CountSplitRule(4, false), "abcdefghij", 3));
	}

	@Test
	public void splitsByLinesAcrossBuffers() {
		assertEquals(List.of(4, 8), splits(new CountSplitRule(2, true), "a\nb\nc\nd\ne", 3));
	}
}
