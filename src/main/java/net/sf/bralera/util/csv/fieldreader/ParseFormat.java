/*
 * Parses strings into typed values for FieldDefinition and FieldSource.withFormat. The java.text
 * adapters require the whole input to be consumed. fromReplacement puts a regex replace in front
 * of another format, and forEnum maps a constant name.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Parses strings into values of a target type.
 * 
 * @param <T>
 *          target type for a format
 */
public abstract class ParseFormat<T> {
	/**
	 * Returns the input unchanged, and ends replacement chains such as withMapping.
	 */
	public static final ParseFormat<String> IDENTITY = new ParseFormat<String>() {
		@Override
		public String parse(String source) throws ParseException {
			return source;
		}
	};

	public abstract T parse(String source) throws ParseException;

	public static ParseFormat<Object> fromFormat(final Format format) {
		return new ParseFormat<Object>() {
			@Override
			public Object parse(String source) throws ParseException {
				// The ParsePosition overload signals failure through the position instead of
				// throwing, hence the check afterwards.
				ParsePosition pp = new ParsePosition(0);
				Object result = format.parseObject(source, pp);
				checkParsePosition(source, pp);
				return result;
			}
		};
	}

	public static ParseFormat<Date> fromDateFormat(final DateFormat format) {
		return new ParseFormat<Date>() {
			@Override
			public Date parse(String source) throws ParseException {
				ParsePosition pp = new ParsePosition(0);
				Date result = format.parse(source, pp);
				checkParsePosition(source, pp);
				return result;
			}
		};
	}

	public static ParseFormat<Number> fromNumberFormat(final NumberFormat format) {
		return new ParseFormat<Number>() {
			@Override
			public Number parse(String source) throws ParseException {
				ParsePosition pp = new ParsePosition(0);
				Number result = format.parse(source, pp);
				checkParsePosition(source, pp);
				return result;
			}
		};
	}

	public static <TT> ParseFormat<TT> fromReplacement(final Pattern regex, final String replacement, final ParseFormat<TT> nextFormat) {
		return new ParseFormat<TT>() {
			@Override
			public TT parse(String source) throws ParseException {
				// Every match is replaced before the result is handed on.
				return nextFormat.parse(regex.matcher(source).replaceAll(replacement));
			}
		};
	}

	public static <TT extends Enum<TT>> ParseFormat<TT> forEnum(final Class<TT> enumType) {
		return new ParseFormat<TT>() {
			@Override
			public TT parse(String source) throws ParseException {
				try {
					// Enum.valueOf needs the exact, case-sensitive name, so "clear" fails for
					// CLEAR.
					return Enum.valueOf(enumType, source);
				} catch (IllegalArgumentException ex) {
					ParseException pex = new ParseException("Unable to parse enum", 0);
					pex.initCause(ex);
					throw pex;
				}
			}
		};
	}

	private static void checkParsePosition(String source, ParsePosition pp) throws ParseException {
		// Rejects trailing text. E.g. NumberFormat on "12ab" stops at index 2 with no error index,
		// so the offset is 2; on "ab" the error index 0 is used.
		if (pp.getIndex() != source.length()) {
			throw new ParseException("Parsing stopped before end of string", pp.getErrorIndex() == -1 ? pp.getIndex() : pp.getErrorIndex());
		}
	}
}
