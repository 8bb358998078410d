package net.sf.bralera.util.csv;

import java.io.IOException;

/**
 * A source of CSV records.
 */
public abstract class AbstractCSVReader {
	/**
	 * Returns the next record's cells, or null at the end of the input.
	 */
	public abstract String[] read() throws IOException;

	public abstract void close() throws IOException;
}
