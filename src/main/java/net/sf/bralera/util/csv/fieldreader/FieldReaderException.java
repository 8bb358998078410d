/*
 * Reports a field that failed to read or check. It carries an error code, a flag telling whether
 * the failure concerns raw CSV columns or parsed fields, and info on the field, the value and the
 * whole record. The message is built from all of these once, at construction.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.util.Map;

public class FieldReaderException extends Exception {
	/**
	 * K and V follow the record map: String/String for raw columns, or field key and parsed value
	 * for parsed records.
	 */
	public static class FieldReaderExceptionInfo<K, V> {
		private final K field;
		private final V value;
		private final Map<K, V> originalRecord;

		public FieldReaderExceptionInfo(K field, V value, Map<K, V> originalRecord) {
			super();
			this.field = field;
			this.value = value;
			this.originalRecord = originalRecord;
		}

		public K getField() {
			return field;
		}

		public V getValue() {
			return value;
		}

		public Map<K, V> getOriginalRecord() {
			return originalRecord;
		}
	}

	private final FieldReaderErrorCode errorCode;
	private final FieldReaderExceptionInfo<? extends Object, ? extends Object> exceptionInfo;
	/**
	 * True when exceptionInfo refers to raw column labels and strings rather than parsed fields.
	 */
	private final boolean rawField;

	public FieldReaderException(FieldReaderErrorCode errorCode, boolean rawField,
			FieldReaderExceptionInfo<? extends Object, ? extends Object> exceptionInfo) {
		this(errorCode, rawField, exceptionInfo, null);
	}

	public FieldReaderException(FieldReaderErrorCode errorCode, boolean rawField,
			FieldReaderExceptionInfo<? extends Object, ? extends Object> exceptionInfo, Throwable cause) {
		// The message dereferences exceptionInfo and its record, so neither may be null. E.g. "Raw
		// Field {2}, Value: x, Error: INVALID_FORMAT (...), Record: {...}".
		super((rawField ? "Raw " : "") + "Field " + exceptionInfo.getField() + ", Value: " + exceptionInfo.getValue() + ", Error: "
				+ errorCode.getErrorCode() + " (" + errorCode.getErrorDescription() + "), Record: " + exceptionInfo.getOriginalRecord().toString(),
				cause);
		this.errorCode = errorCode;
		this.rawField = rawField;
		this.exceptionInfo = exceptionInfo;
	}

	public FieldReaderErrorCode getErrorCode() {
		return errorCode;
	}

	public boolean isRawField() {
		return rawField;
	}

	public FieldReaderExceptionInfo<? extends Object, ? extends Object> getExceptionInfo() {
		return exceptionInfo;
	}
}
