/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the spokes of a radar chart, one per title, with rings at the mapper's labels.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Map;
import java.util.TreeMap;

import lt.monarch.chart.ChartObject;

public class RadarAxisSet extends ChartObject {
	private final RadarMapper mapper;
	private final Map<Integer, String> titles = new TreeMap<Integer, String>();

	public RadarAxisSet(RadarMapper mapper) {
		this.mapper = mapper;
	}

	public void setTitle(int i, String title) {
		titles.put(Integer.valueOf(i), title);
	}

	@Override
	protected void paint(Graphics2D g) {
		int n = titles.isEmpty() ? 0 : ((TreeMap<Integer, String>) titles).lastKey().intValue() + 1;
		if (n == 0)
			return;
		FontMetrics fm = g.getFontMetrics();
		Point center = chart().projector().project(new Point2D(0.5, 0.5));
		for (Object tick : mapper.getAxisMapper().getTicks()) {
			Polygon ring = new Polygon();
			for (int i = 0; i < n; i++) {
				Point p = chart().projector().project(mapper.map(i, n, ((Double) tick).doubleValue()));
				ring.addPoint(p.x, p.y);
			}
			g.setColor(new Color(220, 220, 220));
			g.draw(ring);
			g.setColor(Color.gray);
			g.drawString(mapper.getAxisMapper().label(tick), center.x + 3, ring.ypoints[0]);
		}
		for (int i = 0; i < n; i++) {
			double max = mapper.getAxisMapper().getMax();
			Point end = chart().projector().project(mapper.map(i, n, max));
			g.setColor(Color.gray);
			g.drawLine(center.x, center.y, end.x, end.y);
			String title = titles.get(Integer.valueOf(i));
			if (title != null) {
				g.setColor(Color.black);
				int x = end.x < center.x - 2 ? end.x - fm.stringWidth(title) - 4 : end.x > center.x + 2 ? end.x + 4 : end.x - fm.stringWidth(title) / 2;
				// a title straight above the centre goes above the top ring's label
				int y = end.y >= center.y - 2 ? end.y + fm.getAscent() : Math.abs(end.x - center.x) > 2 ? end.y - 4 : end.y - fm.getHeight();
				g.drawString(title, x, y);
			}
		}
	}
}
