/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the entries it is given as colour boxes with names, in rows of at most maxColumns.
 */
package lt.monarch.chart.legend;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lt.monarch.chart.Style;

public class Legend {
	public final Style style = new Style();
	private final List<LegendEntry> entries = new ArrayList<LegendEntry>();
	private int maxColumns = 1;

	public void addEntries(List<LegendEntry> entries) {
		this.entries.addAll(entries);
	}

	public void setMaxColumns(int maxColumns) {
		this.maxColumns = maxColumns;
	}

	private void setFont(Graphics2D g) {
		Object font = style.getObject("legend", "font");
		if (font instanceof Font)
			g.setFont((Font) font);
	}

	private int columns(int width) {
		return Math.max(1, Math.min(Math.min(maxColumns, entries.size()), width / 110));
	}

	/** The height the entries take in the given width. */
	public int getHeight(Graphics2D g, int width) {
		Graphics2D lg = (Graphics2D) g.create();
		setFont(lg);
		int rows = (entries.size() + columns(width) - 1) / columns(width);
		int height = rows * (lg.getFontMetrics().getHeight() + 4) + 6;
		lg.dispose();
		return height;
	}

	public void paint(Graphics2D g, Rectangle r) {
		Graphics2D lg = (Graphics2D) g.create();
		setFont(lg);
		FontMetrics fm = lg.getFontMetrics();
		int columns = columns(r.width);
		int cell = r.width / columns;
		int line = fm.getHeight() + 4;
		for (int i = 0; i < entries.size(); i++) {
			int x = r.x + 3 + (i % columns) * cell;
			int y = r.y + 3 + (i / columns) * line;
			lg.setColor(entries.get(i).getColor());
			lg.fillRect(x, y + 2, line - 6, line - 6);
			lg.setColor(Color.black);
			lg.drawRect(x, y + 2, line - 6, line - 6);
			lg.drawString(entries.get(i).getName(), x + line, y + fm.getAscent() + 1);
		}
		lg.dispose();
	}
}
