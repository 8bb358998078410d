/*
 * Consumes all remaining input and passes it, with the debug stream, through the formatter. It
 * then writes the formatted text as output and starts the next pass.
 */
package net.sf.bralera.template.engine.operation;

import java.io.IOException;

import net.sf.bralera.template.Formatter;
import net.sf.bralera.template.engine.ParserState;

public class FormatOperation extends SideEffectOperation {
	private Formatter formatter;

	public FormatOperation(String templatePosition, Formatter formatter) {
		super(templatePosition);
		this.formatter = formatter;
	}

	@Override
	public OperationResult executeWithSideEffects(ParserState state) {
		try {
			String rest = state.getRest().toString();
			// The whole rest is discarded, so this pass's input is fully consumed before the next
			// pass begins.
			state.discardCharacters(rest.length());
			state.write(formatter.format(rest, state.getParser().getDebugStream()));
			state.startNextPass();
			return OperationResult.NEXTPASS;
		} catch(IOException ex) {
			// The IOException is wrapped in an unchecked exception because execute does not
			// declare it.
			throw new RuntimeException("Formatter threw an exception", ex);
		}
	}
}
