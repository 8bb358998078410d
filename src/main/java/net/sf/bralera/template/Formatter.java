package net.sf.bralera.template;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Rewrites a text for FormatOperation; the result is the input of the next pass.
 */
public interface Formatter {
	String format(String text, PrintStream debugStream) throws IOException;
}
