/*
 * Runs three short demonstrations in turn and prints their results: CSV text is read by header
 * name into maps of field name to value, a byte buffer is cut into pieces of two lines each by a
 * split rule, and a three-operation template rewrites one input line with its two words swapped.
 */
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.sf.bralera.template.engine.Parser;
import net.sf.bralera.template.engine.operation.CheckFinishedOperation;
import net.sf.bralera.template.engine.operation.Label;
import net.sf.bralera.template.engine.operation.MatchAnyOperation;
import net.sf.bralera.template.engine.operation.Operation.OperationResult;
import net.sf.bralera.template.engine.operation.WriteOperation;
import net.sf.bralera.template.engine.parameter.Parameter;
import net.sf.bralera.template.engine.template.MatchTemplateImpl;
import net.sf.bralera.util.csv.CSVReader;
import net.sf.bralera.util.csv.fieldreader.FieldDefinition;
import net.sf.bralera.util.csv.fieldreader.FieldReader;
import net.sf.bralera.util.csv.fieldreader.FieldSource;
import net.sf.bralera.util.csv.fieldreader.SimpleFieldDefinition;
import net.sf.bralera.util.split.CountSplitRule;

/**
 * Uses the CSV field reader, the split rule and the template engine once each.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Map<String, FieldDefinition<? extends String>> definitions = Map.of("name", new SimpleFieldDefinition(), "city", new SimpleFieldDefinition());
		// The cell "Hopper, Grace" is quoted, so its comma stays inside the value and the quotes
		// are dropped.
		FieldReader<String, String> reader = new FieldReader<>(definitions, new CSVReader(new StringReader("name,city\nAda,London\n\"Hopper, Grace\",New York\n"), ','));
		// The header line is read first, so the next call can find each field's column by the
		// names in it.
		reader.readHeader(false);
		reader.computeFieldSourcesFromName(FieldSource.EmptyAction.IGNORE);
		Map<String, String> record;
		while ((record = reader.read()) != null) {
			System.out.println(record);
		}
		reader.close();

		byte[] data = "one\ntwo\nthree\nfour\nfive\n".getBytes(StandardCharsets.US_ASCII);
		CountSplitRule rule = new CountSplitRule(2, true);
		// findSplitPos gives the piece length counted from off, or -1; with two lines a piece this
		// prints 8 and 19, and the lone line five makes no split.
		for (int off = 0, pos; (pos = rule.findSplitPos(data, off, data.length - off)) != -1; off += pos) {
			rule.update(data, off, pos);
			System.out.println("split after byte " + (off + pos));
		}

		MatchTemplateImpl template = new MatchTemplateImpl();
		Label matched = new Label();
		template.addOperation(new MatchAnyOperation("1", new Parameter("(\\w+) (\\w+)\n", "last", "first"), matched));
		// Placed after the match and before the write is added, so the label points at the write,
		// index 1.
		matched.setDestinationToNextCommand(template);
		template.addOperation(new WriteOperation("2", new Parameter("${first} ${last}"), true));
		template.addOperation(new CheckFinishedOperation("3", OperationResult.FINISHED));
		// Group 1 goes to last and group 2 to first, so the output is Ada Lovelace; the write's
		// true adds the line break.
		System.out.print(new Parser(template, "Lovelace Ada\n", System.err).parse());
	}
}
