/*
 * Defines a String field by passing a mask, a maximum length and a mandatory state to
 * FieldDefinition with the identity parse format. Constructors chain so that unset arguments
 * default to the mask .*, Integer.MAX_VALUE and OPTIONAL.
 */
package net.sf.bralera.util.csv.fieldreader;

import java.util.regex.Pattern;

public class SimpleFieldDefinition extends FieldDefinition<String> {

	public SimpleFieldDefinition() {
		// The mask .* matches any text, so only length and mandatory state are configured here.
		this(".*");
	}

	public SimpleFieldDefinition(int maxLength) {
		this(".*", maxLength);
	}

	public SimpleFieldDefinition(int maxLength, MandatoryState mandatory) {
		this(".*", maxLength, mandatory);
	}

	public SimpleFieldDefinition(Pattern mask) {
		this(mask, Integer.MAX_VALUE);
	}

	public SimpleFieldDefinition(String mask) {
		this(mask, Integer.MAX_VALUE);
	}

	public SimpleFieldDefinition(Pattern mask, int maxLength) {
		this(mask, maxLength, MandatoryState.OPTIONAL);
	}

	public SimpleFieldDefinition(String mask, int maxLength) {
		this(mask, maxLength, MandatoryState.OPTIONAL);
	}

	public SimpleFieldDefinition(Pattern mask, int maxLength,
			MandatoryState mandatory) {
		super(mask, maxLength, mandatory, ParseFormat.IDENTITY);
	}

	public SimpleFieldDefinition(String mask, int maxLength,
			MandatoryState mandatory) {
		super(mask, maxLength, mandatory, ParseFormat.IDENTITY);
	}

}
