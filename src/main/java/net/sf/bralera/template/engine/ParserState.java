package net.sf.bralera.template.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One alternative of a running parser: where it is in the template and in the input, its locals,
 * call stack and the XML block actions it has not written yet.
 */
public class ParserState {
	private final Parser parser;
	private int nextInstruction;
	private int offset;
	private final Map<String, String> locals;
	private CallStackFrame callStack;
	private final List<String[]> xmlActions;
	/* names of the XML blocks opened and not yet closed */
	private final List<String> xmlBlocks;

	ParserState(Parser parser) {
		this.parser = parser;
		this.locals = new HashMap<>();
		this.xmlActions = new ArrayList<>();
		this.xmlBlocks = new ArrayList<>();
	}

	public ParserState(ParserState state, int nextInstruction) {
		this.parser = state.parser;
		this.nextInstruction = nextInstruction;
		this.offset = state.offset;
		this.locals = new HashMap<>(state.locals);
		this.callStack = state.callStack;
		this.xmlActions = new ArrayList<>(state.xmlActions);
		this.xmlBlocks = new ArrayList<>(state.xmlBlocks);
	}

	public Parser getParser() {
		return parser;
	}

	public int getOffset() {
		return offset;
	}

	public void discardCharacters(int count) {
		offset = Math.min(offset + count, parser.getFile().length());
	}

	/* The rest of the current line without its line break, or null at the end of the input. */
	public CharSequence getFirstLine() {
		String file = parser.getFile();
		if(offset == file.length()) {
			return null;
		}
		int end = file.indexOf('\n', offset);
		return file.substring(offset, end == -1 ? file.length() : end);
	}

	/* All the rest of the input, or null at its end. */
	public CharSequence getRest() {
		String file = parser.getFile();
		return offset == file.length() ? null : file.substring(offset);
	}

	public String getLocal(String name) {
		return locals.get(name);
	}

	public void setLocal(String name, String value) {
		locals.put(name, value);
	}

	public CallStackFrame getCallStack() {
		return callStack;
	}

	public void setCallStack(CallStackFrame callStack) {
		this.callStack = callStack;
	}

	public int getNextInstruction() {
		return nextInstruction;
	}

	public void setNextInstruction(int nextInstruction) {
		this.nextInstruction = nextInstruction;
	}

	public void write(String text) {
		parser.output.append(text);
	}

	/* The output so far becomes the input of the next pass. */
	public void startNextPass() {
		parser.file = parser.output.toString();
		parser.output.setLength(0);
		offset = 0;
	}

	/* "<>" with a name opens a block, "/" closes the innermost one. */
	public void appendXmlAction(String... action) {
		xmlActions.add(action);
	}

	/* Writes the recorded block actions as the lines <name> and </name>. */
	public void preprocessXmlActions() {
		for(String[] action : xmlActions) {
			if(action[0].equals("/")) {
				write("</" + xmlBlocks.remove(xmlBlocks.size() - 1) + ">\n");
			} else {
				xmlBlocks.add(action[1]);
				write("<" + action[1] + ">\n");
			}
		}
		xmlActions.clear();
	}
}
