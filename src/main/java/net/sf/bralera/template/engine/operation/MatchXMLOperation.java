/*
 * Consumes one balanced XML element from remaining input laid out one item per line. Lines
 * starting with '<' push or pop tag names on a stack, '+' marks a continued line, and '[', '?',
 * '!' and '-' lines leave the stack unchanged. Scanning stops after the first line that leaves the
 * stack empty unless it is a '+' line, or on a closing tag that does not match. With checkOnly
 * set, success is reported without consuming anything.
 */
package net.sf.bralera.template.engine.operation;

import java.util.ArrayList;
import java.util.List;

import net.sf.bralera.template.engine.ParserState;

public class MatchXMLOperation extends Operation {
	private final boolean checkOnly;

	public MatchXMLOperation(String templatePosition, boolean checkOnly) {
		super(templatePosition);
		this.checkOnly = checkOnly;
	}

	@Override
	public OperationResult execute(ParserState state) {
		boolean success = true;
		int consumed = 0;
		
		CharSequence rest = state.getRest();
		
		if(rest != null) {
			List<String> stack = new ArrayList<>();
			for(String line : rest.toString().split("\n")) {
				boolean continuedLine = false;
				// Adds one per line for the newline that split removed.
				consumed += line.length() + 1;
				switch(line.charAt(0)) {
				case '[':
				case '?':
				case '!':
				case '-':
					// no change
					break;
				case '+':
					continuedLine = true;
					break;
				case '<':
					if(!line.endsWith(">")) {
						throw new RuntimeException("Invalid XML line: " + line);
					}
					if(line.startsWith("</")) {
						String tagName = line.substring(2, line.length() - 1);
						if(stack.size() == 0) {
							success = false;
							break;
						}
						String lastTag = stack.remove(stack.size() - 1);
						if(!lastTag.equals(tagName)) {
							success = false; 
						}
					} else {
						int pos = line.indexOf(" ");
						// Without a space, the name runs up to the closing '>', e.g. "<a>" pushes
						// "a", and so does "<a x='1'>".
						if(pos == -1) { pos = line.length() - 1; }
						stack.add(line.substring(1, pos));
					}
					break;
				default:
					throw new RuntimeException("Invalid XML line: " + line);
				}
				if(!success || !continuedLine && stack.size() == 0) {
					break;
				}
			}
		} else {
			success = false;
		}
		
		if(success && !checkOnly) {
			state.discardCharacters(consumed);
		}
		if(success) {
			return OperationResult.CONTINUE;
		} else {
			return OperationResult.FAIL;
		}
	}
}
