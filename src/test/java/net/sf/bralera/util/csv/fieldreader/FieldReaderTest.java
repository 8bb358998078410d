/*
 * Checks reading CSV records into maps from field keys to parsed values: by column position and by
 * header name, the error codes of value checks, the ParseFormat helpers, field sources that build
 * a value from several columns with a mask and mappings, sources loaded from a definition CSV by
 * FieldSourceFactory, and the check for fields required only on new records. Person gives each
 * field a pattern, a maximum length, a mandatory state and a parse format.
 */
package net.sf.bralera.util.csv.fieldreader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.sf.bralera.util.csv.CSVReader;
import net.sf.bralera.util.csv.fieldreader.FieldSource.EmptyAction;

public class FieldReaderTest {
	enum Person implements FieldEnum<Object> {
		NAME(new SimpleFieldDefinition("[^0-9]+", 20, FieldDefinition.MandatoryState.MANDATORY)),
		/**
		 * Parsed with an integer format in Locale.ROOT, so 36 comes out as the Long 36L.
		 */
		AGE(new FieldDefinition<Number>("\\d*", 3, FieldDefinition.MandatoryState.OPTIONAL,
				ParseFormat.fromNumberFormat(NumberFormat.getIntegerInstance(Locale.ROOT)))),
		/**
		 * The pattern admits lower case, yet the test expects ignore to fail with INVALID_FORMAT,
		 * so that check lies in the enum parse.
		 */
		ACTION(new FieldDefinition<EmptyAction>("[A-Za-z_]+", 15, FieldDefinition.MandatoryState.MANDATORY_IF_NEW,
				ParseFormat.forEnum(EmptyAction.class)));

		private final FieldDefinition<? extends Object> definition;

		private Person(FieldDefinition<? extends Object> definition) {
			this.definition = definition;
		}

		@Override
		public FieldDefinition<? extends Object> getDefinition() {
			return definition;
		}
	}

	private static CSVReader csv(String text) {
		return new CSVReader(new StringReader(text), ',');
	}

	private static EnumFieldReader<Person, Object> byIndex(String text) {
		EnumFieldReader<Person, Object> reader = new EnumFieldReader<>(Person.values(), csv(text));
		// Columns are taken in enum order, NAME, AGE, ACTION; a row without a third column gives
		// no ACTION entry.
		reader.computeFieldSourcesFromIndex(EmptyAction.IGNORE);
		return reader;
	}

	@Test
	public void readsByColumnPosition() throws Exception {
		// The second row's quoted name holds doubled quotes and a comma.
		EnumFieldReader<Person, Object> reader = byIndex("Ada,36,CLEAR\n\"Lee \"\"Bo\"\", Jr\",7\n");
		assertEquals(Map.of(Person.NAME, "Ada", Person.AGE, 36L, Person.ACTION, EmptyAction.CLEAR), reader.read());
		assertEquals(Map.of(Person.NAME, "Lee \"Bo\", Jr", Person.AGE, 7L), reader.read());
		assertNull(reader.read());
		reader.close();
		// Reading after close fails because close shuts the underlying BufferedReader.
		assertThrows(IOException.class, reader::read);
	}

	@Test
	public void readsByHeaderName() throws Exception {
		// The header lists the columns in another order than the enum; each value still lands
		// under its own field.
		EnumFieldReader<Person, Object> reader = new EnumFieldReader<>(Person.values(), csv("ACTION,NAME,AGE\nCLEAR,Ada,36\n"));
		reader.readHeader(false);
		reader.computeFieldSourcesFromName(EmptyAction.IGNORE);
		assertEquals(Map.of(Person.NAME, "Ada", Person.AGE, 36L, Person.ACTION, EmptyAction.CLEAR), reader.read());
	}

	@Test
	public void valueChecksReportTheirErrorCodes() {
		// 1234 has four characters against AGE's limit of 3, 3x fails the \d* pattern, and ,36
		// leaves the mandatory NAME empty.
		assertEquals(FieldReaderErrorCodes.VALUE_TOO_LONG, assertThrows(FieldReaderException.class, byIndex("Ada,1234")::read).getErrorCode());
		assertEquals(FieldReaderErrorCodes.INVALID_FORMAT, assertThrows(FieldReaderException.class, byIndex("Ada,3x")::read).getErrorCode());
		assertEquals(FieldReaderErrorCodes.INVALID_FORMAT, assertThrows(FieldReaderException.class, byIndex("Ada,3,ignore")::read).getErrorCode());
		assertEquals(FieldReaderErrorCodes.MISSING, assertThrows(FieldReaderException.class, byIndex(",36")::read).getErrorCode());
	}

	@Test
	public void parseFormatsParseWholeValues() throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(dateFormat.parse("2024-02-03"), ParseFormat.fromDateFormat(dateFormat).parse("2024-02-03"));
		ParseFormat<Object> number = ParseFormat.fromFormat(new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ROOT)));
		// The grouping comma is accepted and the whole number comes out as the Long 1234.
		assertEquals(1234L, number.parse("1,234"));
		// Trailing text is rejected; offset 2 is where parsing of 12abc stopped.
		assertEquals(2, assertThrows(ParseException.class, () -> number.parse("12abc")).getErrorOffset());
		assertEquals("2-1", ParseFormat.fromReplacement(Pattern.compile("(\\d)-(\\d)"), "$2-$1", ParseFormat.IDENTITY).parse("1-2"));
	}

	@Test
	public void parsedFieldSourcesBuildValuesFromColumns() throws Exception {
		Map<String, FieldDefinition<? extends String>> definitions = Map.of("name", new SimpleFieldDefinition(), "code", new SimpleFieldDefinition());
		FieldReader<String, String> reader = new FieldReader<>(definitions, csv("first,last,a,b\nAda,Lovelace,x,1\nAda,lovelace,x,1\n"));
		reader.readHeader(false);
		reader.setFieldSources(Map.of("name", FieldSource.parse("{first} {last}", EmptyAction.COMPLAIN, "[A-Z].* [A-Z].*", null),
				"code", FieldSource.parse("a,b", EmptyAction.COMPLAIN, null, "X::Y;;x::X")));
		assertEquals(Map.of("name", "Ada Lovelace", "code", "Y,1"), reader.read());
		// The second row's name Ada lovelace fails the mask, which wants a capital after the
		// space.
		assertEquals(FieldReaderErrorCodes.INVALID_FORMAT, assertThrows(FieldReaderException.class, reader::read).getErrorCode());

		Map<String, String> empty = Map.of();
		// With no columns to read, IGNORE gives null, CLEAR the empty string, COMPLAIN throws
		// MISSING, and COMPLAIN_IF_NEW gives null but marks the field as required for new records.
		assertNull(FieldSource.parse("{a}", EmptyAction.IGNORE, null, null).getValue(empty));
		assertEquals("", FieldSource.parse("{a}", EmptyAction.CLEAR, null, null).getValue(empty));
		assertEquals(FieldReaderErrorCodes.MISSING,
				assertThrows(FieldReaderException.class, () -> FieldSource.parse("{a}", EmptyAction.COMPLAIN, null, null).getValue(empty)).getErrorCode());
		FieldSource ifNew = FieldSource.parse("{a}", EmptyAction.COMPLAIN_IF_NEW, null, null);
		assertNull(ifNew.getValue(empty));
		assertTrue(ifNew.isMandatoryIfNew());
	}

	@Test
	public void factoryLoadsFieldSourcesFromDefinitions() throws Exception {
		// Each definition row names a Person field, its column expression, empty action, mask and
		// mappings; ACTION has no row, so the record read below has no ACTION entry.
		FieldSourceFactory factory = new FieldSourceFactory(
				csv("FIELD,COLUMNS,EMPTYACTION,MASK,MAPPINGS\nNAME,{first} {last},COMPLAIN,,\nAGE,{years},IGNORE,\\d+,\n"));
		factory.getReader().readHeader(false);
		factory.getReader().computeFieldSourcesFromName(EmptyAction.IGNORE);
		EnumFieldReader<Person, Object> reader = new EnumFieldReader<>(Person.values(), csv("years,last,first\n36,Lovelace,Ada\n"));
		reader.readHeader(false);
		reader.setFieldSources(factory.createFieldSources(Person.values()));
		assertEquals(Map.of(Person.NAME, "Ada Lovelace", Person.AGE, 36L), reader.read());

		FieldSourceFactory unknown = new FieldSourceFactory(csv("HEIGHT,{h},IGNORE,,\n"));
		// This definition CSV has no header, so its columns are mapped by position to the
		// factory's field list; HEIGHT is not a Person constant.
		unknown.getReader().computeFieldSourcesFromIndex(EmptyAction.IGNORE, FieldSourceFactory.FieldSourceFactoryFields.values());
		assertEquals(FieldReaderErrorCodes.INVALID_FORMAT,
				assertThrows(FieldReaderException.class, () -> unknown.createFieldSources(Person.values())).getErrorCode());
	}

	@Test
	public void newRecordsNeedTheirMandatoryIfNewFields() throws Exception {
		EnumFieldReader<Person, Object> reader = byIndex("Ada,36,CLEAR\nBob,7\n");
		Map<Person, Object> complete = reader.read();
		// A record holding every field passes and comes back as the same map; the second row lacks
		// ACTION, which is MANDATORY_IF_NEW.
		assertSame(complete, reader.postprocessNewRecord(complete));
		assertEquals(FieldReaderErrorCodes.MISSING_MANDATORYIFNEW,
				assertThrows(FieldReaderException.class, () -> reader.postprocessNewRecord(reader.read())).getErrorCode());

		FieldReader<String, String> sourced = new FieldReader<>(Map.of("nick", new SimpleFieldDefinition()), csv("\n"));
		// A single line break yields one record with one empty cell, so the source finds nothing;
		// read accepts that and only postprocessNewRecord rejects it.
		sourced.setFieldSources(Map.of("nick", FieldSource.parse("{1}", EmptyAction.COMPLAIN_IF_NEW, null, null)));
		Map<String, String> record = sourced.read();
		assertEquals(FieldReaderErrorCodes.MISSING_MANDATORYIFNEW,
				assertThrows(FieldReaderException.class, () -> sourced.postprocessNewRecord(record)).getErrorCode());
	}
}
