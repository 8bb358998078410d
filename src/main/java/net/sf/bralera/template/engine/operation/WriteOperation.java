/*
 * Writes the parameter's string value to the state's output, followed by a newline when newLine is
 * set. Behind the side-effect gate, it writes only when no other parser states are queued.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;

public class WriteOperation extends SideEffectOperation {
	private final Parameter parameter;
	private final boolean newLine;

	public WriteOperation(String templatePosition, Parameter parameter, boolean newLine) {
		super(templatePosition);
		this.parameter = parameter;
		this.newLine = newLine;
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		state.write(parameter.getString(state));
		if(newLine) {
			state.write("\n");
		}
		return OperationResult.CONTINUE;
	}
}
