/*
 * Pairs a short error code with a readable description of it.
 */
package net.sf.bralera.util.csv.fieldreader;

public interface FieldReaderErrorCode {
	String getErrorCode();

	String getErrorDescription();
}
