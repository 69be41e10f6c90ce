/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a pie of the points' y values, labelled with their x values, in the segment colours set;
 * with no points it shows the "empty" style's title.
 */
package lt.monarch.chart.chart2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.monarch.chart.AxisMapper;
import lt.monarch.chart.ChartDataModel2D;
import lt.monarch.chart.ChartObject;
import lt.monarch.chart.IndexedChartElementEntity;
import lt.monarch.chart.legend.LegendEntry;

public class PieSeries extends ChartObject {
	protected final ChartDataModel2D model;
	private final Map<Integer, Color> segmentColors = new HashMap<Integer, Color>();
	private int[] labelModifiers = new int[0];
	private double labelRadius;
	private double sliceGap;
	private boolean zooming;
	protected double pieRadius = 0.8;
	protected double innerRadius = 0;
	protected int numberPrecision = 0;

	public PieSeries(ChartDataModel2D model) {
		this.model = model;
	}

	public PieSeries(ChartDataModel2D model, int labelModifier1, int labelModifier2, double labelRadius, double sliceGap) {
		this(model);
		this.labelModifiers = new int[] { labelModifier1, labelModifier2 };
		this.labelRadius = labelRadius;
		this.sliceGap = sliceGap;
	}

	public void enableZooming(boolean zooming) {
		this.zooming = zooming;
	}

	public void setSegmentColor(int i, Color color) {
		segmentColors.put(Integer.valueOf(i), color);
	}

	private Color segmentColor(int i) {
		Color color = segmentColors.get(Integer.valueOf(i));
		return color != null ? color : Color.gray;
	}

	/** One entry for each point: its x value in its segment colour. */
	public List<LegendEntry> createLegendEntries() {
		List<LegendEntry> entries = new ArrayList<LegendEntry>();
		for (int i = 0; i < model.getSize(); i++)
			entries.add(new LegendEntry(String.valueOf(model.getXValueAt(i)), segmentColor(i)));
		return entries;
	}

	/** Angle (degrees) where the first segment starts. */
	protected double getStartAngle() {
		return 90;
	}

	/** Height of the pie as a part of its width. */
	protected double getSquash() {
		return 1;
	}

	@Override
	protected void paint(Graphics2D g) {
		Rectangle area = chart().projector().getArea();
		if (model.getSize() == 0) {
			paintEmpty(g, area);
			return;
		}
		Object font = style.getObject(".", "font");
		if (font instanceof Font)
			g.setFont((Font) font);
		FontMetrics fm = g.getFontMetrics();
		double total = 0;
		for (int i = 0; i < model.getSize(); i++)
			total += Math.abs(AxisMapper.value(model.getYValueAt(i)));
		double w = Math.max(10, Math.min(area.width - 160, (area.height - 2 * fm.getHeight()) / getSquash()) * pieRadius);
		double h = w * getSquash();
		double cx = area.getCenterX();
		double cy = area.getCenterY();
		double angle = getStartAngle();
		for (int i = 0; i < model.getSize(); i++) {
			double v = AxisMapper.value(model.getYValueAt(i));
			double extent = total == 0 ? 0 : -360 * Math.abs(v) / total;
			Arc2D slice = new Arc2D.Double(cx - w / 2, cy - h / 2, w, h, angle, extent, Arc2D.PIE);
			g.setColor(segmentColor(i));
			g.fill(slice);
			g.setColor(Color.white);
			g.draw(slice);
			String label = model.getXValueAt(i) + " " + String.format("%." + numberPrecision + "f", Double.valueOf(v));
			addEntity(new IndexedChartElementEntity(slice, label, i));
			double mid = Math.toRadians(angle + extent / 2);
			double lx = cx + Math.cos(mid) * (w / 2 + 6);
			double ly = cy - Math.sin(mid) * (h / 2 + 6);
			g.setColor(Color.black);
			g.drawString(label, (float) (Math.cos(mid) < 0 ? lx - fm.stringWidth(label) : lx), (float) (ly + fm.getAscent() / 2));
			angle += extent;
		}
		if (innerRadius > 0) {
			g.setColor(Color.white);
			g.fill(new Ellipse2D.Double(cx - w * innerRadius / 2, cy - h * innerRadius / 2, w * innerRadius, h * innerRadius));
		}
	}

	private void paintEmpty(Graphics2D g, Rectangle area) {
		Object title = style.getObject("empty", "title");
		if (title == null)
			return;
		Object font = style.getObject("empty", "font");
		if (font instanceof Font)
			g.setFont((Font) font);
		FontMetrics fm = g.getFontMetrics();
		String text = title.toString();
		Rectangle box = new Rectangle((int) area.getCenterX() - fm.stringWidth(text) / 2 - 6, (int) area.getCenterY() - fm.getHeight(), fm.stringWidth(text) + 12, fm.getHeight() * 2);
		Object background = style.getObject("empty", "background");
		Object foreground = style.getObject("empty", "foreground");
		g.setColor(background instanceof Color ? (Color) background : Color.white);
		g.fill(box);
		g.setColor(foreground instanceof Color ? (Color) foreground : Color.black);
		g.draw(box);
		g.drawString(text, box.x + 6, (int) area.getCenterY() + fm.getAscent() / 2 - 2);
	}
}
