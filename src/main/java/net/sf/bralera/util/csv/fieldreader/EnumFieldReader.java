package net.sf.bralera.util.csv.fieldreader;

import java.util.HashMap;
import java.util.Map;

import net.sf.bralera.util.csv.AbstractCSVReader;

/**
 * A FieldReader for simple enum-based field definitions. (Typically, you will create a separate enum type {@code K} to
 * specify all the fields you are expecting. Using this setup, the field definitions can be quickly repeated everywhere
 * in the code without the chance for accidental discrepancy.)
 * 
 * @param <K>
 *          type of fields
 * @param <V>
 *          value type fields are parsed to
 */
public class EnumFieldReader<K extends FieldEnum<V>, V> extends FieldReader<K, V> {
	/**
	 * Kept in array order because the definitions map is a HashMap and loses order, which
	 * index-based sources need.
	 */
	private final K[] enumValues;

	public EnumFieldReader(K[] enumValues, AbstractCSVReader reader) {
		super(buildDefinitions(enumValues), reader);
		this.enumValues = enumValues;
	}

	private static <K extends FieldEnum<V>, V> Map<K, FieldDefinition<? extends V>> buildDefinitions(K[] enumValues) {
		Map<K, FieldDefinition<? extends V>> result = new HashMap<K, FieldDefinition<? extends V>>();
		for (K enumValue : enumValues) {
			result.put(enumValue, enumValue.getDefinition());
		}
		return result;
	}

	/**
	 * The constant at array position i reads column "i+1", so the third constant reads column "3".
	 */
	public void computeFieldSourcesFromIndex(FieldSource.EmptyAction emptyAction) {
		computeFieldSourcesFromIndex(emptyAction, enumValues);
	}

}
