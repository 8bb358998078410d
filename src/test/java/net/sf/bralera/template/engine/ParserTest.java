/*
 * Checks Parser.parse on small templates: a matching loop and the offset and template position
 * reported when input fails, alternative states from forks, calls that put locals back, extra
 * passes that read earlier output, XML block lines, counters and debug printing. The template
 * helper adds operations in order and fixes each label at the index of the operation after it, so
 * an operation can name a label that is placed later, as the forks to end do.
 */
package net.sf.bralera.template.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;

import org.junit.jupiter.api.Test;

import net.sf.bralera.template.engine.operation.*;
import net.sf.bralera.template.engine.operation.Operation.OperationResult;
import net.sf.bralera.template.engine.parameter.Parameter;
import net.sf.bralera.template.engine.template.MatchTemplateImpl;

public class ParserTest {
	/* A Label among the items points to the operation that follows it. */
	private static MatchTemplateImpl template(Object... items) {
		MatchTemplateImpl template = new MatchTemplateImpl();
		for (Object item : items) {
			if (item instanceof Label) {
				((Label) item).setDestinationToNextCommand(template);
			} else {
				template.addOperation((Operation) item);
			}
		}
		return template;
	}

	private static String parse(MatchTemplateImpl template, String input) throws ParseException {
		return new Parser(template, input, System.out).parse();
	}

	@Test
	public void matchAndWrite() throws ParseException {
		Label loop = new Label(), line = new Label(), end = new Label();
		MatchTemplateImpl template = template(loop, new ForkOperation("1", end, false),
				new MatchAnyOperation("2", new Parameter("name=(\\w+)\n", "name"), line),
				line, new WriteOperation("3", new Parameter("${name}"), true), new JumpOperation("4", loop),
				end, new CheckFinishedOperation("5", OperationResult.FINISHED));

		// Each round matches one name line and writes the name; the true of WriteOperation adds a
		// line break, as the expected text shows.
		assertEquals("Ada\nBob\n", parse(template, "name=Ada\nname=Bob\n"));
		ParseException ex = assertThrows(ParseException.class, () -> parse(template, "name=Ada\nage=3\n"));
		// Offset 9 is the length of name=Ada plus its line break, where age=3 fails; MatchAny "2"
		// is the operation that failed there.
		assertEquals(9, ex.getErrorOffset());
		assertTrue(ex.getMessage().contains("template position 2"), ex.getMessage());

		Label empty = new Label();
		// On an empty input a pattern that matches the empty string still leads to the write,
		// whose false adds no line break.
		assertEquals("ok", parse(template(new MatchAnyOperation("1", new Parameter("a*"), empty),
				empty, new WriteOperation("2", new Parameter("ok"), false), new CheckFinishedOperation("3", OperationResult.FINISHED)), ""));
	}

	@Test
	public void alternativesWaitForSideEffectsAndBlockWhenBothReachOne() throws ParseException {
		Label other = new Label(), anyMatched = new Label(), bMatched = new Label(), end = new Label();
		MatchTemplateImpl template = template(new ForkOperation("1", other, false), new FinishOthersOperation("2"),
				new MatchAnyOperation("3", new Parameter("\\w\n"), anyMatched),
				anyMatched, new WriteOperation("4", new Parameter("any"), false), new JumpOperation("5", end),
				other, new NopOperation("6"), new MatchAnyOperation("7", new Parameter("b\n"), bMatched),
				bMatched, new WriteOperation("8", new Parameter("b"), false),
				end, new CheckFinishedOperation("9", OperationResult.FINISHED));

		// With a the b branch cannot match, so only the first branch writes.
		assertEquals("any", parse(template, "a\n"));
		// The state waiting at FinishOthers goes on; the one that reaches a write later is blocked.
		assertEquals("any", parse(template, "b\n"));
	}

	@Test
	public void callRestoresLocalsAndMatchTextWorksOnLocals() throws ParseException {
		Label matched = new Label(), sub = new Label(), back = new Label();
		MatchTemplateImpl template = template(new MatchAnyOperation("1", new Parameter("(\\w+)\n", "x"), matched),
				matched, new CallOperation("2", sub, back),
				back, new WriteOperation("3", new Parameter("${x}${y}"), true), new CheckFinishedOperation("4", OperationResult.FINISHED),
				sub, new SetLocalOperation("5", new Parameter("x"), new Parameter("zqr")),
				new SetLocalOperation("6", new Parameter("y"), new Parameter("1")),
				new MatchTextOperation("7", new Parameter("x"), new Parameter("z"), false, false),
				new MatchTextOperation("8", new Parameter("x"), new Parameter("q"), true, false),
				new MatchTextOperation("9", new Parameter("x"), new Parameter("r"), true, true),
				new WriteOperation("10", new Parameter("${x}${y}"), true), new ReturnOperation("11"));

		// Inside the call x is set to zqr and y to 1, and the MatchText steps leave x as qr, so
		// the call writes qr1. On return the saved locals are put back: x is abc again and y,
		// unset before the call, becomes no value, so ${y} writes nothing.
		assertEquals("qr1\nabc\n", parse(template, "abc\n"));
	}

	@Test
	public void nextPassAndFormatReadWhatWasWritten() throws ParseException {
		Label first = new Label(), second = new Label();
		MatchTemplateImpl nextPass = template(new MatchAnyOperation("1", new Parameter("(\\w)\n", "c"), first),
				first, new WriteOperation("2", new Parameter("x=${c}"), true), new NextPassOperation("3"),
				new MatchAnyOperation("4", new Parameter("x=(\\w)\n", "v"), second),
				second, new WriteOperation("5", new Parameter("[${v}]"), false), new CheckFinishedOperation("6", OperationResult.FINISHED));
		// The first pass writes x=a with a line break; the next pass clears the output and reads
		// that text, so only [a] remains.
		assertEquals("[a]", parse(nextPass, "a\n"));

		Label matched = new Label();
		MatchTemplateImpl format = template(new FormatOperation("1", (text, debugStream) -> text.toUpperCase()),
				new MatchAnyOperation("2", new Parameter("ABC"), matched),
				matched, new WriteOperation("3", new Parameter("ok"), false), new CheckFinishedOperation("4", OperationResult.FINISHED));
		// The formatter upper-cases the input before matching, so ABC matches the given abc.
		assertEquals("ok", parse(format, "abc"));
	}

	@Test
	public void xmlBlocksAreWrittenAndMatched() throws ParseException {
		Label matched = new Label();
		MatchTemplateImpl template = template(new XMLBlockStartOperation("1", new Parameter("item")),
				new MatchAnyOperation("2", new Parameter("(\\w)\n", "c"), matched),
				matched, new WriteOperation("3", new Parameter("-${c}"), true), new XMLBlockEndOperation("4"),
				new NextPassOperation("6"),
				new WriteOperation("7", new Parameter("${c}"), false), new MatchXMLOperation("8", true),
				new WriteOperation("9", new Parameter("|"), false), new MatchXMLOperation("10", false),
				new CheckFinishedOperation("11", OperationResult.FINISHED));

		// The input of the second pass is the item block written by the first, as firstPass shows;
		// only a and | are written after the pass.
		assertEquals("a|", parse(template, "a\n"));

		MatchTemplateImpl firstPass = template(new XMLBlockStartOperation("1", new Parameter("item")),
				new WriteOperation("2", new Parameter("-a"), true), new XMLBlockEndOperation("3"),
				new CheckFinishedOperation("4", OperationResult.FINISHED));
		// Nothing is matched here, so an empty input is enough.
		assertEquals("<item>\n-a\n</item>\n", parse(firstPass, ""));
	}

	@Test
	public void countersCountLoopRounds() throws ParseException {
		Label loop = new Label(), matched = new Label(), end = new Label();
		CounterOperation counter = new CounterOperation("1");
		MatchTemplateImpl template = template(counter, loop, new ForkOperation("2", end, false),
				new MatchAnyOperation("3", new Parameter("\\w\n"), matched),
				matched, new IncrementCounterOperation("4", counter), new JumpOperation("5", loop),
				end, new CheckFinishedOperation("6", OperationResult.FINISHED));

		parse(template, "a\nb\nc\n");
		// Three input lines make three rounds, so the counter ends at 3.
		assertEquals(3, counter.getCounter());
	}

	@Test
	public void debugOperationsPrintToTheDebugStream() throws ParseException {
		ByteArrayOutputStream debug = new ByteArrayOutputStream();
		MatchTemplateImpl template = template(new DumpLineOperation("1"), new DebugWriteOperation("2", new Parameter("dbg")),
				new DumpLineOperation("3"), new CheckFinishedOperation("4", OperationResult.FINISHED));

		new Parser(template, "one\ntwo", new PrintStream(debug, true)).parse();
		// The first dump shows one and the second two; line separators become \n so the check
		// holds on any platform.
		assertEquals("ML one\ndbg\nML two\n", debug.toString().replace(System.lineSeparator(), "\n"));
	}
}
