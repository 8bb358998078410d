package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public abstract class Operation {
	/* The position in the MatchTemplate.
	 *  This is for using it in e.g. Exception messages and thus not required for the functionality.
	 */
	private final String templatePosition;
	
	protected Operation(String templatePosition) {
		this.templatePosition = templatePosition;
	}
	
	public abstract OperationResult execute(ParserState state);
	
	public String getTemplatePosition() {
		return templatePosition;
	}
	
	public static enum OperationResult {
		CONTINUE, NEXTPASS, FAIL, FAIL_BLOCKED, DIE, FINISHED
	}
}
