/*
 * Tracks progress toward chunks of desiredSize units, counting either bytes or occurrences of one
 * character. findSplitPos tells how many bytes of a buffer complete the current chunk, and update
 * adds what was actually passed on, so callers split first and then update.
 */
package net.sf.bralera.util.split;

public class CountSplitRule extends SplitRule {

	private final int desiredSize;

	/**
	 * Units counted since the last completed chunk; update resets it to 0 on reaching desiredSize.
	 */
	private int current;

	/**
	 * Character whose occurrences are counted, or 0 to count bytes.
	 */
	private final char charToCount;

	public CountSplitRule(int desiredSize, boolean lines) {
		this(desiredSize, lines ? '\n' : '\0');
	}

	public CountSplitRule(int desiredSize, char charToCount) {
		this.desiredSize = desiredSize;
		this.charToCount = charToCount;

		this.current = 0;
	}

	private int count(byte data[], int off, int len) {
		if (charToCount != '\0') {
			int cnt = 0;
			for (int i = off; i < off + len; i++) {
				if (data[i] == charToCount) {
					cnt++;
				}
			}
			return cnt;
		}
		return len;
	}

	public int findSplitPos(byte data[], int off, int len) {
		int remaining = desiredSize - current;
		// Fewer bytes than remaining units can hold neither enough bytes nor enough matches.
		if (len < remaining) {
			return -1;
		}

		if (charToCount == '\0') {
			return remaining;
		}

		// Example: desiredSize 2, current 0, counting newlines in "a\nb\nc": the second newline at
		// offset 3 brings remaining to 0, returning 4.
		for (int i = off; i < off + len; i++) {
			if (data[i] == charToCount) {
				remaining--;
			}

			if (remaining == 0) {
				return (i - off) + 1;
			}
		}
		return -1;
	}

	public void update(byte[] data, int off, int len) {
		current = current + count(data, off, len);
		if (current > desiredSize) {
			throw new IllegalStateException(
					"SplitOutputStream has to split this!");
		}

		if (current == desiredSize) {
			current = 0;
		}
	}

}
