/*
 * Turns each CSV row from an AbstractCSVReader into a map from field keys to parsed values. Field
 * sources must be assigned once, either directly or by computing them from column position or key
 * name, before read is called. If readHeader is used, it must come before the first read so that
 * header names become the raw column keys. read builds a raw map of non-empty cells, asks each
 * source for its string, parses that string with the field's definition and then checks MANDATORY
 * fields, while postprocessNewRecord adds the checks for records the caller treats as new.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.bralera.util.csv.AbstractCSVReader;

/**
 * Reads CSV records and maps them to fields, using field sources to extract the raw values and field definitions to
 * check and parse them.
 * 
 * @param <K>
 *          field type (will be returned in result maps after each call to {@link #read()})
 * @param <V>
 *          value type fields are parsed to
 */
public class FieldReader<K, V> {
	/**
	 * Every key that is given a source must have a definition here, but a definition may have no
	 * source, in which case the field is always absent from results.
	 */
	private final Map<K, FieldDefinition<? extends V>> fieldDefinitions;
	private final AbstractCSVReader reader;
	/**
	 * Null until setFieldSources is called, and it can be assigned only once.
	 */
	private Map<K, FieldSource> fieldSources = null;
	/**
	 * Stored for a field whose source returns an empty string, which with withChecks happens only
	 * under EmptyAction.CLEAR.
	 */
	private V emptyFieldValue = null;
	/**
	 * When null, raw cells are keyed by their 1-based position instead of a column name.
	 */
	private String[] header = null;

	public FieldReader(Map<K, FieldDefinition<? extends V>> fieldDefinitions, AbstractCSVReader reader) {
		super();
		this.fieldDefinitions = fieldDefinitions;
		this.reader = reader;
	}

	/**
	 * Throws IllegalStateException on a second call, or if any key has no field definition.
	 */
	public void setFieldSources(Map<K, FieldSource> fieldSources) {
		if (this.fieldSources != null) {
			throw new IllegalStateException("Field sources have already been assigned");
		}

		this.fieldSources = fieldSources;
		for (K key : fieldSources.keySet()) {
			if (!fieldDefinitions.containsKey(key)) {
				throw new IllegalStateException("Field source for field without definition: " + key);
			}
		}
	}

	/**
	 * Maps fields[i] to column i+1, so fields {A, B} read columns "1" and "2". These keys match
	 * only when no header was stored, or for cells beyond the header. The mask ".*" accepts
	 * anything, so only emptyAction matters.
	 */
	public void computeFieldSourcesFromIndex(FieldSource.EmptyAction emptyAction, K[] fields) {
		Map<K, FieldSource> fieldSources = new HashMap<K, FieldSource>();
		for (int i = 0; i < fields.length; i++) {
			fieldSources.put(fields[i], FieldSource.withChecks(FieldSource.fromColumn("" + (i + 1)), emptyAction, ".*"));
		}
		setFieldSources(fieldSources);
	}

	public void computeFieldSourcesFromName(FieldSource.EmptyAction emptyAction) {
		computeFieldSourcesFromName(emptyAction, fieldDefinitions.keySet());
	}

	/**
	 * Each key reads the column named by its toString(), which matches only if readHeader(false)
	 * stored a header with those names.
	 */
	public void computeFieldSourcesFromName(FieldSource.EmptyAction emptyAction, Collection<K> fields) {
		Map<K, FieldSource> fieldSources = new HashMap<K, FieldSource>();
		for (K key : fields) {
			fieldSources.put(key, FieldSource.withChecks(FieldSource.fromColumn(key.toString()), emptyAction, ".*"));
		}
		setFieldSources(fieldSources);
	}

	/**
	 * With ignore true, the first row is consumed but not kept, so columns stay keyed by position.
	 */
	public void readHeader(boolean ignore) throws IOException {
		String[] header = reader.read();
		if (!ignore) {
			this.header = header;
		}
	}

	public void setEmptyFieldValue(V emptyFieldValue) {
		this.emptyFieldValue = emptyFieldValue;
	}

	/**
	 * Returns null at end of input, and throws IllegalStateException if sources were never
	 * assigned.
	 */
	public Map<K, V> read() throws IOException, FieldReaderException {
		if (fieldSources == null) {
			throw new IllegalStateException("Field sources have not been assigned");
		}

		String[] record = reader.read();

		if (record == null) {
			return null;
		}

		// Empty cells are left out of the raw map, so fromColumn sources see them as missing and
		// return "".
		Map<String, String> rawRecord = new HashMap<String, String>();
		for (int i = 0; i < record.length; i++) {
			if (record[i].length() != 0) {
				// A cell beyond the header's length falls back to its position, e.g. the third
				// cell under a two-name header gets key "3".
				String key = header != null && i < header.length ? header[i] : ("" + (i + 1));
				rawRecord.put(key, record[i]);
			}
		}

		Map<K, V> result = new HashMap<K, V>();
		for (Map.Entry<K, FieldSource> sourceEntry : fieldSources.entrySet()) {
			K key = sourceEntry.getKey();
			FieldSource source = sourceEntry.getValue();
			FieldDefinition<? extends V> definition = fieldDefinitions.get(key);

			// A null result means the source dropped an empty value (IGNORE or COMPLAIN_IF_NEW),
			// so the key stays absent; "" means CLEAR.
			String stringValue = source.getValue(rawRecord);
			if (stringValue == null) {
				continue;
			} else if (stringValue.length() == 0) {
				result.put(key, emptyFieldValue);
			} else {
				// setFieldSources made sure this key has a definition. The raw field label and raw
				// map go into any error.
				result.put(key, definition.parse(stringValue, source.getField(), rawRecord));
			}
		}

		for (Map.Entry<K, FieldDefinition<? extends V>> definitionEntry : fieldDefinitions.entrySet()) {
			K key = definitionEntry.getKey();
			FieldDefinition<? extends V> definition = definitionEntry.getValue();

			// Only MANDATORY is enforced here; MANDATORY_IF_NEW waits for postprocessNewRecord.
			if (!result.containsKey(key) && definition.getMandatory() == FieldDefinition.MandatoryState.MANDATORY) {
				throw new FieldReaderException(FieldReaderErrorCodes.MISSING, false,
						new FieldReaderException.FieldReaderExceptionInfo<K, V>(key, null, result));
			}
		}

		return result;
	}

	/**
	 * Called by the caller after read for records it treats as new; it returns the same map
	 * unchanged when all checks pass.
	 */
	public Map<K, V> postprocessNewRecord(Map<K, V> record) throws FieldReaderException {
		for (Map.Entry<K, FieldSource> sourceEntry : fieldSources.entrySet()) {
			K key = sourceEntry.getKey();
			FieldSource source = sourceEntry.getValue();

			// Catches COMPLAIN_IF_NEW sources, whose empty values were dropped silently during
			// read.
			if (!record.containsKey(key) && source.isMandatoryIfNew()) {
				throw new FieldReaderException(FieldReaderErrorCodes.MISSING_MANDATORYIFNEW, false,
						new FieldReaderException.FieldReaderExceptionInfo<K, V>(key, null, record));
			}
		}

		for (Map.Entry<K, FieldDefinition<? extends V>> definitionEntry : fieldDefinitions.entrySet()) {
			K key = definitionEntry.getKey();
			FieldDefinition<? extends V> definition = definitionEntry.getValue();

			if (!record.containsKey(key) && definition.getMandatory() == FieldDefinition.MandatoryState.MANDATORY_IF_NEW) {
				throw new FieldReaderException(FieldReaderErrorCodes.MISSING_MANDATORYIFNEW, false,
						new FieldReaderException.FieldReaderExceptionInfo<K, V>(key, null, record));
			}
		}
		return record;
	}

	/**
	 * Closes the underlying CSV reader; further reads go to a closed reader.
	 */
	public void close() throws IOException {
		reader.close();
	}
}
