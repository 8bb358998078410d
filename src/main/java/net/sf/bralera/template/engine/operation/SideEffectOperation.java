package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public abstract class SideEffectOperation extends Operation {
	protected SideEffectOperation(String templatePosition) {
		super(templatePosition);
	}

	/* Side effects are only executed when no other parser state is queued.
	 *  The parser's side effect state records which state is waiting to run its side effects.
	 */

	@Override
	public final OperationResult execute(ParserState state) {
		if(state.getParser().getSideEffectState() == state) {
			// This state has come back to the side effect it was waiting for.
			state.getParser().setSideEffectState(null);
		}

		if(state.getParser().hasQueuedStates()) {
			if(state.getParser().getSideEffectState() != null) {
				// Another state is already waiting; this one is blocked.
				return OperationResult.FAIL_BLOCKED;
			} else {
				// No state is waiting yet: mark this one as waiting and requeue it.
				state.getParser().setSideEffectState(state);
				// Hang again on the same instruction.
				state.setNextInstruction(state.getNextInstruction() - 1);
				state.getParser().enqueueState(state);
				return OperationResult.DIE;
			}
		} else {
			// No other states are queued.
			if(state.getParser().getSideEffectState() != null) {
				return OperationResult.FAIL_BLOCKED;
			} else {
				state.preprocessXmlActions();
				return executeWithSideEffects(state);
			}
		}
	}
	
	public abstract OperationResult executeWithSideEffects(ParserState state);
}
