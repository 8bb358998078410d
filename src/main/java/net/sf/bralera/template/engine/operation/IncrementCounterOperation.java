/*
 * Adds one to the counter held by the referenced CounterOperation and continues; that counter
 * restarts at zero whenever the CounterOperation itself executes.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class IncrementCounterOperation extends Operation {
	private final CounterOperation counterOperation;

	public IncrementCounterOperation(String templatePosition, CounterOperation counterOperation) {
		super(templatePosition);
		this.counterOperation = counterOperation;
	}

	@Override
	public OperationResult execute(ParserState state) {
		counterOperation.incrementCounter();
		return OperationResult.CONTINUE;
	}
	
}
