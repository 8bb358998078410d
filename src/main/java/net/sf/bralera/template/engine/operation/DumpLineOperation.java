/*
 * Consumes the first remaining input line and echoes it to the debug stream with the prefix "ML ".
 * It fails when there is no line.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class DumpLineOperation extends SideEffectOperation {

	public DumpLineOperation(String templatePosition) {
		super(templatePosition);
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		CharSequence line = state.getFirstLine();
		if(line == null) {
			return OperationResult.FAIL;
		} else {
			state.getParser().getDebugStream().println("ML " + line.toString());
			// The +1 also drops the character that follows the line, e.g. a 5-character line
			// discards 6 characters.
			state.discardCharacters(line.length() + 1);
			return OperationResult.CONTINUE;
		}
	}
}
