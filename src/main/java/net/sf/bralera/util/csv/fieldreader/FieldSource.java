/*
 * Extracts the string for one field from a raw record map of column keys to cell text. Sources are
 * built by composition: constants and single columns as leaves, concat to join them, withFormat
 * and withMapping to transform the value, and withChecks to handle empty values and a regex mask.
 * parse builds such a chain from a column spec, mappings text and empty action. getField gives the
 * label used in error reports.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.bralera.util.PatternCache;

public abstract class FieldSource {
	/**
	 * Tells withChecks what to do with an empty value. COMPLAIN throws MISSING, CLEAR passes ""
	 * on, and IGNORE and COMPLAIN_IF_NEW turn it into null. COMPLAIN_IF_NEW also makes
	 * isMandatoryIfNew true.
	 */
	public static enum EmptyAction {
		IGNORE,
		COMPLAIN,
		CLEAR,
		COMPLAIN_IF_NEW;
	}

	/**
	 * A null return marks the field as absent, and FieldReader then skips it.
	 */
	public abstract String getValue(Map<String, String> columns) throws FieldReaderException;

	public abstract String getField();

	/**
	 * Among the sources built here, only withChecks overrides this.
	 */
	public boolean isMandatoryIfNew() {
		return false;
	}

	public static FieldSource fromConstant(final String constant) {
		return new FieldSource() {
			@Override
			public String getValue(Map<String, String> columns) {
				return constant;
			}

			@Override
			public String getField() {
				return constant;
			}
		};
	}

	public static FieldSource fromColumn(final String columnName) {
		return new FieldSource() {
			@Override
			public String getValue(Map<String, String> columns) {
				String result = columns.get(columnName);
				// A missing column yields "" rather than null, leaving the empty handling to
				// withChecks.
				return result == null ? "" : result;
			}

			@Override
			public String getField() {
				// E.g. column "Name" gets the label "{Name}".
				return "{" + columnName + "}";
			}
		};
	}

	public static FieldSource concat(final FieldSource... sources) {
		return new FieldSource() {
			@Override
			public String getValue(Map<String, String> columns) throws FieldReaderException {
				StringBuilder sb = new StringBuilder();
				for (FieldSource source : sources) {
					// Parts are joined in order, e.g. {A}, constant "-", {B} with A="1" and B="2"
					// gives "1-2".
					sb.append(source.getValue(columns));
				}
				return sb.toString();
			}

			@Override
			public String getField() {
				StringBuilder sb = new StringBuilder();
				for (FieldSource source : sources) {
					sb.append(source.getField());
				}
				return sb.toString();
			}
		};
	}

	/**
	 * Mappings are "regex::replacement" entries separated by ";;", and entries without "::" are
	 * skipped. The loop runs backwards, so the first entry wraps outermost and is applied last.
	 * E.g. "a::b;;b::c" on "a" gives "b".
	 */
	public static FieldSource withMappings(FieldSource source, String mappings) {
		if (mappings == null) {
			return source;
		}

		String[] mappingArray = mappings.split(";;");
		for (int i = mappingArray.length - 1; i >= 0; i--) {
			// The limit of 2 lets the replacement itself contain "::".
			String[] parts = mappingArray[i].split("::", 2);
			if (parts.length == 2) {
				source = withMapping(source, parts[0], parts[1]);
			}
		}
		return source;
	}

	public static FieldSource withMapping(FieldSource source, String regex, String replacement) {
		return withMapping(source, PatternCache.compile(regex), replacement);
	}

	public static FieldSource withMapping(FieldSource source, final Pattern regex, final String replacement) {
		// Matcher.replaceAll is used, so the replacement may use group references such as $1.
		return withFormat(source, ParseFormat.fromReplacement(regex, replacement, ParseFormat.IDENTITY));
	}

	public static FieldSource withFormat(final FieldSource source, final ParseFormat<String> format) {
		return new FieldSource() {
			@Override
			public String getValue(Map<String, String> columns) throws FieldReaderException {
				String value = source.getValue(columns);
				try {
					return format.parse(value);
				} catch (ParseException ex) {
					// A ParseException becomes INVALID_FORMAT, labelled with the wrapped source's
					// field.
					throw new FieldReaderException(FieldReaderErrorCodes.INVALID_FORMAT, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(source.getField(),
							value, columns), ex);
				}
			}

			@Override
			public String getField() {
				return source.getField();
			}
		};
	}

	public static FieldSource withChecks(FieldSource source, EmptyAction emptyAction, String mask) {
		// A null mask turns the pattern check off.
		return withChecks(source, emptyAction, mask == null ? null : PatternCache.compile(mask));
	}

	public static FieldSource withChecks(final FieldSource source, final EmptyAction emptyAction, final Pattern mask) {
		return new FieldSource() {
			@Override
			public String getValue(Map<String, String> columns) throws FieldReaderException {
				String value = source.getValue(columns);
				// value.length() is called, so the wrapped source must not return null.
				if (value.length() == 0) {
					if (emptyAction == EmptyAction.COMPLAIN) {
						throw new FieldReaderException(FieldReaderErrorCodes.MISSING, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(source.getField(),
								"", columns));
					} else if (emptyAction != EmptyAction.CLEAR) {
						value = null;
					}
				}

				// The mask must match the whole value. An empty value kept by CLEAR is still
				// checked, so a mask that rejects "" fails it.
				if (value != null && mask != null && !mask.matcher(value).matches()) {
					throw new FieldReaderException(FieldReaderErrorCodes.INVALID_FORMAT, true, new FieldReaderException.FieldReaderExceptionInfo<String, String>(source.getField(),
							value, columns));
				}

				return value;
			}

			@Override
			public boolean isMandatoryIfNew() {
				return emptyAction == EmptyAction.COMPLAIN_IF_NEW;
			}

			@Override
			public String getField() {
				return source.getField();
			}
		};
	}

	/**
	 * If columns contains '{', braces mark column names and other text is constant; otherwise the
	 * legacy delimiter form applies. Mappings run before the checks, so the empty test and mask
	 * see the mapped value.
	 */
	public static FieldSource parse(String columns, EmptyAction emptyAction, String mask, String mappings) {
		FieldSource[] sources;
		if (columns.indexOf('{') == -1) {
			sources = parseLegacyColumns(columns);
		} else {
			sources = parseColumns(columns);
		}

		FieldSource result = concat(sources);
		result = withMappings(result, mappings);
		return withChecks(result, emptyAction, mask);
	}

	private static FieldSource[] parseColumns(String columns) {
		// The lazy group makes "{A}-{B}" two columns instead of one match spanning both.
		Matcher m = PatternCache.compile("\\{(.*?)\\}").matcher(columns);
		List<FieldSource> result = new ArrayList<FieldSource>();
		StringBuffer constantBuffer = new StringBuffer();
		while (m.find()) {
			// appendReplacement with "" copies only the text before this match, so the buffer
			// holds the constant between braces. E.g. "{A}-{B}x" gives column A, "-", column B,
			// "x". Empty braces "{}" add no source.
			m.appendReplacement(constantBuffer, "");
			if (constantBuffer.length() > 0) {
				result.add(FieldSource.fromConstant(constantBuffer.toString()));
				constantBuffer.setLength(0);
			}

			if (m.group(1).length() > 0) {
				result.add(FieldSource.fromColumn(m.group(1)));
			}
		}
		m.appendTail(constantBuffer);

		if (constantBuffer.length() > 0) {
			result.add(FieldSource.fromConstant(constantBuffer.toString()));
			constantBuffer.setLength(0);
		}

		return result.toArray(new FieldSource[result.size()]);
	}

	private static FieldSource[] parseLegacyColumns(String columns) {
		// Delimiters come back as tokens, so "A,B C" gives column A, ",", column B, " ", column C.
		// countTokens sizes the array up front.
		StringTokenizer st = new StringTokenizer(columns, "|,;: ", true);
		FieldSource[] result = new FieldSource[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			String token = st.nextToken();
			if (token.length() == 1 && "|,;: ".indexOf(token) != -1) {
				result[i] = FieldSource.fromConstant(token);
			} else {
				result[i] = FieldSource.fromColumn(token);
			}
		}
		return result;
	}
}
