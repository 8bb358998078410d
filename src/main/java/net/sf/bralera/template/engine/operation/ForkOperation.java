/*
 * Splits execution by enqueueing a copy of the current parser state that resumes at the fork
 * label's destination.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class ForkOperation extends Operation {
	private final Label forkLabel;
	private final boolean die;

	public ForkOperation(String templatePosition, Label forkLabel, boolean die) {
		super(templatePosition);
		this.forkLabel = forkLabel;
		this.die = die;
	}

	@Override
	public OperationResult execute(ParserState state) {
		state.getParser().enqueueState(new ParserState(state, forkLabel.getDestination()));
		// With die set, the current state ends and only the copy goes on; otherwise both paths
		// proceed.
		if(die) {
			return OperationResult.DIE;
		} else {
			return OperationResult.CONTINUE;
		}
	}
}
