/*
 * Unconditional jump that sets the state's next instruction to the target label's destination and
 * continues. The label must be resolved first, or getDestination throws.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class JumpOperation extends Operation {
	private final Label target;

	public JumpOperation(String templatePosition, Label target) {
		super(templatePosition);
		this.target = target;
	}

	@Override
	public OperationResult execute(ParserState state) {
		state.setNextInstruction(target.getDestination());
		return OperationResult.CONTINUE;
	}
}
