/*
 * Does nothing of its own; through the inherited side-effect gate, it continues only once no other
 * parser states are queued.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class FinishOthersOperation extends SideEffectOperation {

	public FinishOthersOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		return OperationResult.CONTINUE;
	}
}
