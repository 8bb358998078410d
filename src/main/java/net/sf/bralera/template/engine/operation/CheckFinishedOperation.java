/*
 * Succeeds only once the parser state has consumed the whole input file; it then returns the
 * configured result, and otherwise FAIL.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class CheckFinishedOperation extends Operation {
	private final OperationResult result;
	
	public CheckFinishedOperation(String templatePosition, OperationResult result) {
		super(templatePosition);
		this.result = result;
	}

	@Override
	public OperationResult execute(ParserState state) {
		// An offset equal to the file length means no characters remain.
		if(state.getOffset() == state.getParser().getFile().length()) {
			return result;
		} else {
			return OperationResult.FAIL;
		}
	}
}
