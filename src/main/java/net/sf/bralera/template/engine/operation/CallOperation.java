/*
 * Implements a template call: it pushes a call stack frame holding the return destination, then
 * sends execution to the called template's label.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.CallStackFrame;
import net.sf.bralera.template.engine.ParserState;

public class CallOperation extends Operation {
	private Label templateLabel;
	private Label returnLabel;
	
	public CallOperation(String templatePosition, Label templateLabel, Label returnLabel) {
		super(templatePosition);
		this.templateLabel = templateLabel;
		this.returnLabel = returnLabel;
	}

	@Override
	public OperationResult execute(ParserState state) {
		// The frame goes on before the jump so that ReturnOperation can pop it and resume at the
		// return label.
		state.setCallStack(new CallStackFrame(state.getCallStack(), returnLabel.getDestination()));
		state.setNextInstruction(templateLabel.getDestination());
		return OperationResult.CONTINUE;
	}
}
