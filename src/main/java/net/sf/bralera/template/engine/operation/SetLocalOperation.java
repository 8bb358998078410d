/*
 * Makes a variable local to the current template call. The first time a name is set within the
 * call, its previous value is saved in a new call stack frame for ReturnOperation to restore. A
 * null value parameter declares the name without assigning it.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.CallStackFrame;
import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;

public class SetLocalOperation extends Operation {
	private final Parameter varname;
	private final Parameter value;

	public SetLocalOperation(String templatePosition, Parameter varname, Parameter value) {
		super(templatePosition);
		this.varname = varname;
		this.value = value;
	}

	@Override
	public OperationResult execute(ParserState state) {
		String name = varname.getString(state);
		String v = value == null ? null : value.getString(state);
		
		CallStackFrame frame = state.getCallStack();
		if(frame == null) {
			throw new RuntimeException("SETLOCAL command cannot be used outside DEFTEMPLATE");
		}
		
		// Only the first set saves a value, e.g. setting x twice in one call pushes one frame
		// holding x's value from before the call.
		if(! frame.containsName(name)) {
			String oldvalue = state.getLocal(name);
			state.setCallStack(new CallStackFrame(frame, name, oldvalue));
		}		
		
		if(v != null) {
			state.setLocal(name, v);
		}
		
		return OperationResult.CONTINUE;
	}
}
