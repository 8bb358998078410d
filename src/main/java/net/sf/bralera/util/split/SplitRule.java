/*
 * Splitting strategy whose single-byte overloads wrap the byte in a one-element array and delegate
 * to the range methods.
 */
package net.sf.bralera.util.split;

public abstract class SplitRule {

	public abstract void update(byte data[], int off, int len);

	public abstract int findSplitPos(byte data[], int off, int len);

	public void update(byte data) {
		this.update(new byte[] { data }, 0, 1);
	}

	public int findSplitPos(byte data) {
		return findSplitPos(new byte[] { data }, 0, 1);
	}

}
