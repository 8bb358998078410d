package net.sf.bralera.util.csv.fieldreader;

import java.text.ParseException;
import java.util.Map;
import java.util.regex.Pattern;

import net.sf.bralera.util.PatternCache;

/**
 * A field definition specifies the structure of a field, including format and length to verify with, and how to parse
 * it into higher-level data structures.
 * 
 * @param <T>
 *          object type the field data is parsed to
 */
public class FieldDefinition<T> {
	private final Pattern mask;
	private final int maxLength;
	private final MandatoryState mandatory;

	private final ParseFormat<T> format;

	/**
	 * MANDATORY is enforced by FieldReader.read(); MANDATORY_IF_NEW only by
	 * FieldReader.postprocessNewRecord().
	 */
	public enum MandatoryState {
		OPTIONAL, MANDATORY, MANDATORY_IF_NEW;
	}

	/**
	 * Creates a field definition.
	 * 
	 * @param mask
	 *          regexp string of accepted format
	 * @param maxLength
	 *          max length of field
	 * @param mandatory
	 *          flag if mandatory
	 */
	public FieldDefinition(Pattern mask, int maxLength, MandatoryState mandatory, ParseFormat<T> format) {
		super();
		this.mask = mask;
		this.maxLength = maxLength;
		this.mandatory = mandatory;
		this.format = format;
	}

	public FieldDefinition(String mask, int maxLength, MandatoryState mandatory, ParseFormat<T> format) {
		this(PatternCache.compile(mask), maxLength, mandatory, format);
	}

	MandatoryState getMandatory() {
		return mandatory;
	}

	/**
	 * The value must be non-null; FieldReader only calls this with non-empty strings.
	 */
	T parse(String value, String fieldName, Map<String, String> rawRecord) throws FieldReaderException {
		// Length is checked before the mask, so an overlong value reports VALUE_TOO_LONG even if
		// it would also fail the mask.
		if (maxLength < value.length()) {
			throw new FieldReaderException(FieldReaderErrorCodes.VALUE_TOO_LONG, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(
					fieldName, value, rawRecord));
		}

		// matches() requires the whole value to fit the mask, not just a substring.
		if (!mask.matcher(value).matches()) {
			throw new FieldReaderException(FieldReaderErrorCodes.INVALID_FORMAT, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(
					fieldName, value, rawRecord));
		}

		try {
			return format.parse(value);
		} catch (ParseException ex) {
			throw new FieldReaderException(FieldReaderErrorCodes.INVALID_FORMAT, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(
					fieldName, value, rawRecord), ex);
		}
	}

}
