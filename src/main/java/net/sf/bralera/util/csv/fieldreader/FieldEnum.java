package net.sf.bralera.util.csv.fieldreader;

/**
 * Utility interface declaring an enum field definition, used by some of the simplified field reader classes among other
 * things.
 * 
 * @param <T>
 *          object type the field data is parsed to (usually same as the output value of field reader)
 */
public interface FieldEnum<T> {
	/**
	 * Becomes this constant's entry in the field reader's definition map.
	 */
	FieldDefinition<? extends T> getDefinition();
}
