/*
 * Appends a "/" XML action to the state; pending actions are preprocessed when a side-effect
 * operation next runs.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class XMLBlockEndOperation extends Operation {
	public XMLBlockEndOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult execute(ParserState state) {
		state.appendXmlAction("/");
		return OperationResult.CONTINUE;
	}
}
