/*
 * A jump target that starts unresolved and is later bound to the template's next operation index.
 */
package net.sf.bralera.template.engine.operation;

import net.sf.bralera.template.engine.template.MatchTemplateImpl;

public class Label {
	/**
	 * -1 marks the label as unresolved, so reading it throws instead of yielding an invalid index.
	 */
	private int destination = -1;
	
	public int getDestination() {
		if(destination == -1) {
			throw new RuntimeException("Trying to use an uninitialized label!");
		}
		return destination;
	}
	
	public void setDestinationToNextCommand(MatchTemplateImpl template) {
		this.destination = template.getNextOperationIndex();
	}
}
