/*
 * Built-in error codes for field reading. Each code is the constant's own name, and each
 * description is the fixed text given to its constructor.
 */
package net.sf.bralera.util.csv.fieldreader;

enum FieldReaderErrorCodes implements FieldReaderErrorCode {
	INVALID_FORMAT("Format of field does not match configured format."),
	MISSING("Mandatory field is missing."),
	MISSING_MANDATORYIFNEW("Field is missing but mandatory for new records."),
	VALUE_TOO_LONG("Value is too long"),
	VALUE_TOO_SHORT("Value is too short");

	private final String errorDescription;

	FieldReaderErrorCodes(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	@Override
	public String getErrorCode() {
		// E.g. VALUE_TOO_LONG.getErrorCode() returns "VALUE_TOO_LONG".
		return name();
	}

	@Override
	public String getErrorDescription() {
		return errorDescription;
	}
}
