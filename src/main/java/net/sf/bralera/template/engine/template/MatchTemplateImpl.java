/*
 * Keeps a template's operations in the order they were added; an operation's list index is its
 * address, and getNextOperationIndex returns the address the next added operation will get.
 */
package net.sf.bralera.template.engine.template;

import java.util.ArrayList;
import java.util.List;

import net.sf.bralera.template.engine.operation.Operation;

/**
 * The operations of a template, addressed by their index.
 */
public class MatchTemplateImpl {
	private final List<Operation> operations = new ArrayList<>();

	public void addOperation(Operation operation) {
		operations.add(operation);
	}

	public Operation getOperation(int index) {
		return operations.get(index);
	}

	public int getNextOperationIndex() {
		return operations.size();
	}
}
