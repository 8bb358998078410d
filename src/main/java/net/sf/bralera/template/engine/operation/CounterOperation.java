/*
 * Holds a counter that IncrementCounterOperation instances referencing it increase; executing this
 * operation resets it to zero.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class CounterOperation extends Operation {
	/**
	 * Kept on the operation object, not in the ParserState passed to execute.
	 */
	private int counter;
	
	public CounterOperation(String templatePosition) {
		super(templatePosition);
	}
	
	@Override
	public OperationResult execute(ParserState state) {
		counter = 0;
		return OperationResult.CONTINUE;
	}
	
	public int getCounter() {
		return counter;
	}
	
	public void incrementCounter() {
		counter++;
	}
}
