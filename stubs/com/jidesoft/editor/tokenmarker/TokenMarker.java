/*
 * Stand-in for the JIDE editor class TokenMarker (commercial, not on any registry): splits a text
 * into coloured tokens for the CodeEditor.
 */
package com.jidesoft.editor.tokenmarker;

import java.util.List;

public abstract class TokenMarker {
	public static final int COMMENT = 1;
	public static final int LITERAL = 2;
	public static final int KEYWORD = 3;

	/** The tokens of the text, each as { start, length, type }; plain text is left out. */
	public abstract List<int[]> markTokens(String text);
}
