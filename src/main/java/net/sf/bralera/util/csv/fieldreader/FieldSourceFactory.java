/*
 * Reads a CSV that describes how to build field sources: each row names a field, its column spec,
 * an empty action, and an optional mask and mappings. createFieldSources reads all rows through
 * the internal FieldReader, matches FIELD against toString() of the given keys, and turns each row
 * into a FieldSource with FieldSource.parse. Sources for the internal reader must first be set
 * through getReader, or read throws IllegalStateException. The reader is closed afterwards, even
 * on error, so a factory can be used only once.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.bralera.util.csv.AbstractCSVReader;

public class FieldSourceFactory {
	public static enum FieldSourceFactoryFields implements FieldEnum<Object> {
		/**
		 * FIELD and COLUMNS must be present. EMPTYACTION must be an exact EmptyAction name of at
		 * most 15 characters.
		 */
		FIELD(new SimpleFieldDefinition(Integer.MAX_VALUE, FieldDefinition.MandatoryState.MANDATORY)),
		COLUMNS(new SimpleFieldDefinition(Integer.MAX_VALUE, FieldDefinition.MandatoryState.MANDATORY)),
		EMPTYACTION(new FieldDefinition<FieldSource.EmptyAction>("[A-Z_]+", 15, FieldDefinition.MandatoryState.MANDATORY, ParseFormat.forEnum(FieldSource.EmptyAction.class))),
		MASK(new SimpleFieldDefinition()),
		MAPPINGS(new SimpleFieldDefinition());

		private final FieldDefinition<? extends Object> definition;

		private FieldSourceFactoryFields(FieldDefinition<? extends Object> definition) {
			this.definition = definition;
		}

		@Override
		public FieldDefinition<? extends Object> getDefinition() {
			return definition;
		}
	}

	private FieldReader<FieldSourceFactoryFields, Object> reader;

	public FieldSourceFactory(AbstractCSVReader reader) {
		super();
		this.reader = new EnumFieldReader<FieldSourceFactoryFields, Object>(FieldSourceFactoryFields.values(), reader);
		// Empty cells kept by CLEAR sources become "" instead of null, while absent MASK or
		// MAPPINGS stay null and disable that step.
		this.reader.setEmptyFieldValue("");
	}

	public FieldReader<FieldSourceFactoryFields, Object> getReader() {
		return reader;
	}

	public <K> Map<K, FieldSource> createFieldSources(K[] possibleFields) throws FieldReaderException, IOException {
		return createFieldSources(Arrays.asList(possibleFields));
	}

	public <K> Map<K, FieldSource> createFieldSources(Collection<K> possibleFields) throws FieldReaderException, IOException {
		Map<String, K> fieldsByName = new HashMap<String, K>();
		for (K field : possibleFields) {
			fieldsByName.put(field.toString(), field);
		}

		Map<K, FieldSource> result = new HashMap<K, FieldSource>();
		try {
			Map<FieldSourceFactoryFields, Object> record;
			while ((record = reader.read()) != null) {
				String field = (String) record.get(FieldSourceFactoryFields.FIELD);
				String columns = (String) record.get(FieldSourceFactoryFields.COLUMNS);
				FieldSource.EmptyAction emptyAction = (FieldSource.EmptyAction) record.get(FieldSourceFactoryFields.EMPTYACTION);
				String mask = (String) record.get(FieldSourceFactoryFields.MASK);
				String mappings = (String) record.get(FieldSourceFactoryFields.MAPPINGS);

				// An unknown field name throws INVALID_FORMAT with the FIELD key and the parsed
				// row. A repeated field name replaces the earlier row's source.
				if (!fieldsByName.containsKey(field)) {
					throw new FieldReaderException(FieldReaderErrorCodes.INVALID_FORMAT, false, new FieldReaderException.FieldReaderExceptionInfo<FieldSourceFactoryFields, Object>(FieldSourceFactoryFields.FIELD, field,
							record));
				}

				result.put(fieldsByName.get(field), FieldSource.parse(columns, emptyAction, mask, mappings));
			}
		} finally {
			reader.close();
		}
		return result;
	}
}
