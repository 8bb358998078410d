/*
 * Prints the parameter's string value, evaluated against the current state, as one line on the
 * parser's debug stream. As a side-effect operation, it runs only when no other parser states are
 * queued.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;

public class DebugWriteOperation extends SideEffectOperation {
	private final Parameter param;

	public DebugWriteOperation(String templatePosition, Parameter param) {
		super(templatePosition);
		this.param = param;
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		state.getParser().getDebugStream().println(param.getString(state));
		return OperationResult.CONTINUE;
	}
}
