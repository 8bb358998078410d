package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.ParserState;

public class IncrementCounterOperation extends Operation {
	private final CounterOperation co;

	public IncrementCounterOperation(String templatePosition, CounterOperation co) {
		super(templatePosition);
		this.co = co;
	}

	@Override
	public OperationResult execute(ParserState state) {
		co.incrementCounter();
		return OperationResult.CONTINUE;
	}
	
}
