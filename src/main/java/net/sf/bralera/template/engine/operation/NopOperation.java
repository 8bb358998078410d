/*
 * Does nothing and continues, without passing through the side-effect gate.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class NopOperation extends Operation {

	public NopOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult execute(ParserState state) {
		return OperationResult.CONTINUE;
	}

}
