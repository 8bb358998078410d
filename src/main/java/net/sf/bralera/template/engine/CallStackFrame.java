package net.sf.bralera.template.engine;

/**
 * One entry of a parser state's call stack: either a call, with the address to return to, or a
 * local saved by SETLOCAL inside the current call. Frames never change, so states may share them.
 */
public class CallStackFrame {
	private final CallStackFrame nextFrame;
	private final int returnAddress;
	/* null for a call frame */
	private final String name;
	private final String oldValue;

	public CallStackFrame(CallStackFrame nextFrame, int returnAddress) {
		this.nextFrame = nextFrame;
		this.returnAddress = returnAddress;
		this.name = null;
		this.oldValue = null;
	}

	public CallStackFrame(CallStackFrame nextFrame, String name, String oldValue) {
		this.nextFrame = nextFrame;
		this.returnAddress = -1;
		this.name = name;
		this.oldValue = oldValue;
	}

	public boolean containsName(String name) {
		for(CallStackFrame frame = this; frame.name != null; frame = frame.nextFrame) {
			if(frame.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/* Puts back the locals saved in the current call and returns that call's frame. */
	public CallStackFrame restoreVariables(ParserState state) {
		CallStackFrame frame = this;
		for(; frame.name != null; frame = frame.nextFrame) {
			state.setLocal(frame.name, frame.oldValue);
		}
		return frame;
	}

	public CallStackFrame getNextFrame() {
		return nextFrame;
	}

	public int getReturnAddress() {
		return returnAddress;
	}
}
