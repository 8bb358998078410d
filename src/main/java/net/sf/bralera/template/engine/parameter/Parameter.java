package net.sf.bralera.template.engine.parameter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.bralera.template.engine.ParserState;
import net.sf.bralera.util.PatternCache;

/**
 * A text in which ${name} refers to a local, and the names of the locals that the groups 1, 2, ...
 * of a match go to.
 */
public class Parameter {
	private final String text;
	private final String[] groupLocals;

	public Parameter(String text, String... groupLocals) {
		this.text = text;
		this.groupLocals = groupLocals;
	}

	public String getString(ParserState state) {
		return replaceLocals(state, false);
	}

	/* A local's value is matched literally. */
	public String getRegex(ParserState state) {
		return replaceLocals(state, true);
	}

	public void applyMatch(ParserState state, Matcher matcher) {
		for(int i = 0; i < groupLocals.length; i++) {
			state.setLocal(groupLocals[i], matcher.group(i + 1));
		}
	}

	private String replaceLocals(ParserState state, boolean quote) {
		Matcher m = PatternCache.compile("\\$\\{(\\w+)\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while(m.find()) {
			String value = state.getLocal(m.group(1));
			if(value == null) {
				value = "";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(quote ? Pattern.quote(value) : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
