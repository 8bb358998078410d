package net.sf.bralera.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Compiles each regular expression once and hands back the same Pattern after that.
 */
public class PatternCache {
	private static final Map<String, Pattern> patterns = new ConcurrentHashMap<String, Pattern>();

	public static Pattern compile(String regex) {
		return patterns.computeIfAbsent(regex, Pattern::compile);
	}
}
