/*
 * Tries a regex at the start of the remaining input and enqueues a forked state for each
 * successively shorter match. Each fork has the match applied and its characters consumed, and
 * resumes at the next-instruction label. The current state never continues: it returns DIE once
 * any fork was enqueued, or FAIL when the first attempt finds nothing.
 */
package net.sf.bralera.template.engine.operation;

import java.util.regex.Matcher;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;
import net.sf.bralera.util.PatternCache;

public class MatchAnyOperation extends Operation {
	private final Parameter parameter;
	private final Label nextInstruction;

	public MatchAnyOperation(String templatePosition, Parameter parameter, Label nextInstruction) {
		super(templatePosition);
		this.parameter = parameter;
		this.nextInstruction = nextInstruction;
	}

	@Override
	public OperationResult execute(ParserState state) {
		String regex = parameter.getRegex(state);
		boolean enqueued = false;
		
		// Only a regex containing a newline is matched against all remaining input; any other
		// regex sees just the first line.
		CharSequence rest = regex.contains("\n") ? state.getRest() : state.getFirstLine();
		if(rest == null) {
			rest = "";
		}
		while(true) {
			Matcher m = PatternCache.compile("^" + regex).matcher(rest);
			boolean success = m.find();
			if(!success) {
				if(enqueued) {
					return OperationResult.DIE;
				} else {
					return OperationResult.FAIL;
				}
			} else {
				if(m.start() != 0) {
					throw new RuntimeException();
				}
				ParserState newState = new ParserState(state, nextInstruction.getDestination());
				parameter.applyMatch(newState, m);
				newState.discardCharacters(m.end());
				enqueued = true;
				state.getParser().enqueueState(newState);
				// A zero-length match cannot be shortened further, so the search stops here.
				if(m.end() == 0) {
					return OperationResult.DIE;
				}
				// Cutting the text to one character shorter than the last match forces the next
				// find to be shorter, e.g. after a 5-character match only 4 characters are
				// searched.
				rest = rest.subSequence(0, m.end() - 1);
			}
		}
	}
}
