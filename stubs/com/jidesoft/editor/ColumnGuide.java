/*
 * Stand-in for the JIDE editor class ColumnGuide (commercial, not on any registry): a vertical
 * line the CodeEditor draws at a text column.
 */
package com.jidesoft.editor;

public class ColumnGuide {
	final int column;
	final int type;

	/** A guide at the column; type is kept, every guide is drawn as a thin line. */
	public ColumnGuide(int column, int type) {
		this.column = column;
		this.type = type;
	}
}
