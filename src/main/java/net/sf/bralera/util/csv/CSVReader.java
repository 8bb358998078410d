/*
 * Turns each line of the reader into one record by scanning its characters once, splitting at the
 * separator only outside double quotes and dropping the quote characters themselves.
 */
package net.sf.bralera.util.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one record a line. A cell in double quotes may hold the separator, and "" inside quotes
 * stands for one quote.
 */
public class CSVReader extends AbstractCSVReader {
	private final BufferedReader reader;
	private final char separator;

	public CSVReader(Reader reader, char separator) {
		super();
		this.reader = new BufferedReader(reader);
		this.separator = separator;
	}

	@Override
	public String[] read() throws IOException {
		String line = reader.readLine();
		if (line == null) {
			return null;
		}

		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// Inside quotes a doubled quote gives one: "Lee ""Bo"", Jr" reads as Lee "Bo", Jr.
			if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
				cell.append(c);
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == separator && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		// The last cell is always added, so an empty line yields one empty cell and a,b, yields
		// three cells.
		cells.add(cell.toString());
		return cells.toArray(new String[cells.size()]);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
