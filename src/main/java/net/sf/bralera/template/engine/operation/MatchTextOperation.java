/*
 * Matches a regex against the start of a named local variable's value rather than the input. On
 * success it applies the match to the state and, unless checkOnly is set, removes the matched
 * prefix from the variable. negateCheck inverts which outcome continues.
 */
package net.sf.bralera.template.engine.operation;

import java.util.regex.Matcher;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.template.engine.parameter.Parameter;
import net.sf.bralera.util.PatternCache;

public class MatchTextOperation extends Operation {
	private final Parameter varname;
	private final Parameter parameter;
	private final boolean checkOnly;
	private final boolean negateCheck;

	public MatchTextOperation(String templatePosition, Parameter varname, Parameter parameter, boolean checkOnly, boolean negateCheck) {
		super(templatePosition);
		this.varname = varname;
		this.parameter = parameter;
		this.checkOnly = checkOnly;
		this.negateCheck = negateCheck;
		
		// Negation is rejected unless checkOnly is also set.
		if(negateCheck && !checkOnly) {
			throw new RuntimeException();
		}
	}

	@Override
	public OperationResult execute(ParserState state) {
		String regex = parameter.getRegex(state);
		String var = varname.getString(state);
		String rest = state.getLocal(var);
		
		Matcher m = PatternCache.compile("^" + regex).matcher(rest);
		boolean success = m.find();
		
		if(success) {
			parameter.applyMatch(state, m);
			if(!checkOnly) {
				if(m.start() != 0) {
					throw new RuntimeException();
				}
				state.setLocal(var, rest.substring(m.end()));
			}
		}
		
		// A success without negation continues, and so does a failure with negation, e.g. a
		// negated check that matches returns FAIL even though the match was applied.
		if(success != negateCheck) {
			return OperationResult.CONTINUE;
		} else {
			return OperationResult.FAIL;
		}
	}
}
