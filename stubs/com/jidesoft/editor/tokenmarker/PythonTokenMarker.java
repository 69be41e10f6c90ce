/*
 * Stand-in for the JIDE editor class PythonTokenMarker (commercial, not on any registry): marks the
 * keywords, comments and string literals of Python text.
 */
package com.jidesoft.editor.tokenmarker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PythonTokenMarker extends TokenMarker {
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList("and", "as", "assert",
			"break", "class", "continue", "def", "del", "elif", "else", "except", "exec", "finally", "for",
			"from", "global", "if", "import", "in", "is", "lambda", "not", "or", "pass", "print", "raise",
			"return", "try", "while", "with", "yield", "None", "True", "False", "self"));

	@Override
	public List<int[]> markTokens(String text) {
		List<int[]> tokens = new ArrayList<int[]>();
		int i = 0;
		int n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			int start = i;
			if (c == '#') {
				while (i < n && text.charAt(i) != '\n')
					i++;
				tokens.add(new int[] { start, i - start, COMMENT });
			}
			else if (c == '"' || c == '\'') {
				String quote = text.startsWith("" + c + c + c, i) ? "" + c + c + c : "" + c;
				i += quote.length();
				while (i < n && !text.startsWith(quote, i) && (quote.length() == 3 || text.charAt(i) != '\n'))
					i += text.charAt(i) == '\\' ? 2 : 1;
				i = Math.min(n, i + (text.startsWith(quote, i) ? quote.length() : 0));
				tokens.add(new int[] { start, i - start, LITERAL });
			}
			else if (Character.isJavaIdentifierStart(c)) {
				while (i < n && Character.isJavaIdentifierPart(text.charAt(i)))
					i++;
				if (KEYWORDS.contains(text.substring(start, i)))
					tokens.add(new int[] { start, i - start, KEYWORD });
			}
			else
				i++;
		}
		return tokens;
	}
}
