/*
 * Stand-in for JIDE Grids' StyledTableCellRenderer (commercial, not served by any registry): a
 * jide-oss StyledLabel as table cell renderer; subclasses style the label in customizeStyledLabel.
 * jide-oss's own StyledLabel UI cannot paint on a JDK 9+ without the Windows look and feel (it
 * refers to its class), so this label keeps the plain label UI and shows the style ranges' colours
 * and bold style as HTML.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.plaf.LabelUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.swing.StyleRange;
import com.jidesoft.swing.StyledLabel;

public class StyledTableCellRenderer extends StyledLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public StyledTableCellRenderer() {
		setOpaque(true);
	}

	public void updateUI() {
		setUI((LabelUI) BasicLabelUI.createUI(this));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		clearStyleRanges();
		customizeStyledLabel(table, value, isSelected, hasFocus, row, column);
		String text = getText();
		if (getStyleRanges().length > 0 && text != null) {
			StringBuilder html = new StringBuilder("<html>");
			int done = 0;
			for (StyleRange range : getStyleRanges()) {
				int start = Math.max(done, Math.min(range.getStart(), text.length()));
				int end = range.getLength() < 0 ? text.length() : Math.min(text.length(), start + range.getLength());
				html.append(escape(text.substring(done, start))).append("<font");
				if (range.getFontColor() != null)
					html.append(String.format(" color=#%06x", range.getFontColor().getRGB() & 0xffffff));
				html.append('>').append((range.getFontStyle() & Font.BOLD) != 0 ? "<b>" : "");
				html.append(escape(text.substring(start, end)));
				html.append((range.getFontStyle() & Font.BOLD) != 0 ? "</b>" : "").append("</font>");
				done = end;
			}
			setText(html.append(escape(text.substring(done))).toString());
		}
		return this;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		setText(value == null ? "" : value.toString());
		setFont(table.getFont());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
	}
}
