/*
 * Once the side-effect gate lets it run, it tells the state to start the next pass and reports
 * NEXTPASS.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class NextPassOperation extends SideEffectOperation {

	public NextPassOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		state.startNextPass();
		return OperationResult.NEXTPASS;
	}
}
