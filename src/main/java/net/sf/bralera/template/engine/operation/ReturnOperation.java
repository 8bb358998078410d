/*
 * Returns from a template call by restoring variables saved on the call stack, popping the frame
 * and jumping to its return address. A return with an empty stack throws.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.CallStackFrame;
import net.sf.bralera.template.engine.ParserState;

public class ReturnOperation extends Operation {
	public ReturnOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult execute(ParserState state) {
		CallStackFrame frame = state.getCallStack();
		if(frame == null) {
			throw new RuntimeException("Return without call");
		}
		// Frames pushed by SetLocalOperation sit above the call frame; the frame returned here
		// supplies the return address.
		frame = frame.restoreVariables(state);
		state.setCallStack(frame.getNextFrame());
		state.setNextInstruction(frame.getReturnAddress());
		
		return OperationResult.CONTINUE;
	}
}
