/*
 * Appends a "<>" XML action carrying the block name, evaluated against the current state. The
 * action is preprocessed only when a side-effect operation runs.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;

public class XMLBlockStartOperation extends Operation {
	private final Parameter blockname;

	public XMLBlockStartOperation(String templatePosition, Parameter blockname) {
		super(templatePosition);
		this.blockname = blockname;
	}

	@Override
	public OperationResult execute(ParserState state) {
		state.appendXmlAction("<>", blockname.getString(state));
		return OperationResult.CONTINUE;
	}
}
