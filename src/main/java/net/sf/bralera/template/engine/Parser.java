/*
 * Runs template operations over an input text, trying alternative parser states one after another
 * from a queue. parse starts one state and runs it operation by operation while the results are
 * CONTINUE or NEXTPASS. FINISHED returns the output; any other result drops the state, and the
 * next state, queued by operations through enqueueState, runs. All states share file and output,
 * which ParserState appends to and replaces on a new pass.
 */
package net.sf.bralera.template.engine;

import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.Deque;

import net.sf.bralera.template.engine.operation.Operation;
import net.sf.bralera.template.engine.operation.Operation.OperationResult;
import net.sf.bralera.template.engine.template.MatchTemplateImpl;

/**
 * Runs a template over an input text, keeping the alternative parser states in a queue.
 */
public class Parser {
	private final MatchTemplateImpl template;
	private final PrintStream debugStream;
	private final Deque<ParserState> queue = new ArrayDeque<>();
	private ParserState sideEffectState;
	/* the current pass's input and output, changed by ParserState */
	String file;
	final StringBuilder output = new StringBuilder();

	public Parser(MatchTemplateImpl template, String file, PrintStream debugStream) {
		this.template = template;
		this.file = file;
		this.debugStream = debugStream;
	}

	/* Returns the output of the first state that finishes. */
	public String parse() throws ParseException {
		enqueueState(new ParserState(this));
		int furthestOffset = -1;
		String furthestPosition = null;
		while(hasQueuedStates()) {
			ParserState state = queue.removeFirst();
			OperationResult result = OperationResult.CONTINUE;
			while(result == OperationResult.CONTINUE || result == OperationResult.NEXTPASS) {
				Operation operation = template.getOperation(state.getNextInstruction());
				// The address moves on before execute, so an operation that jumps can overwrite
				// it.
				state.setNextInstruction(state.getNextInstruction() + 1);
				result = operation.execute(state);
				// Only a strictly larger offset replaces the record, so the first failure to reach
				// the furthest offset names the template position.
				if((result == OperationResult.FAIL || result == OperationResult.FAIL_BLOCKED) && state.getOffset() > furthestOffset) {
					furthestOffset = state.getOffset();
					furthestPosition = operation.getTemplatePosition();
				}
			}
			if(result == OperationResult.FINISHED) {
				state.preprocessXmlActions();
				return output.toString();
			}
		}
		// Reached when the queue empties without a finish; if no operation failed, the offset
		// stays -1.
		throw new ParseException("Input does not match at template position " + furthestPosition + ", input offset " + furthestOffset,
				furthestOffset);
	}

	public String getFile() {
		return file;
	}

	public PrintStream getDebugStream() {
		return debugStream;
	}

	public void enqueueState(ParserState state) {
		queue.addLast(state);
	}

	public boolean hasQueuedStates() {
		return !queue.isEmpty();
	}

	public ParserState getSideEffectState() {
		return sideEffectState;
	}

	public void setSideEffectState(ParserState sideEffectState) {
		this.sideEffectState = sideEffectState;
	}
}
