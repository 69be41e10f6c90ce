/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a chart with a title above, a footer below and legends to the right or below.
 */
package lt.monarch.chart.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import lt.monarch.chart.Chart;
import lt.monarch.chart.ChartContainer;
import lt.monarch.chart.legend.Legend;

public class LabeledChart {
	private final Chart chart;
	private String title;
	private String footer;
	private Legend rightView;
	private int rightWidth;
	private Legend bottomView;

	public LabeledChart(Chart chart) {
		this.chart = chart;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setRightView(Legend legend, int width) {
		rightView = legend;
		rightWidth = width;
	}

	public void setBottomView(Legend legend) {
		bottomView = legend;
	}

	public void setContainer(ChartContainer container) {
		chart.setContainer(container);
	}

	public void paint(Graphics2D g, Rectangle bounds) {
		Rectangle r = new Rectangle(bounds);
		g.setColor(Color.black);
		if (title != null) {
			Graphics2D tg = (Graphics2D) g.create();
			tg.setFont(tg.getFont().deriveFont(Font.BOLD, 14f));
			FontMetrics fm = tg.getFontMetrics();
			tg.drawString(title, r.x + (r.width - fm.stringWidth(title)) / 2, r.y + 4 + fm.getAscent());
			tg.dispose();
			r.y += fm.getHeight() + 8;
			r.height -= fm.getHeight() + 8;
		}
		if (footer != null) {
			FontMetrics fm = g.getFontMetrics();
			g.drawString(footer, r.x + (r.width - fm.stringWidth(footer)) / 2, r.y + r.height - 4 - fm.getDescent());
			r.height -= fm.getHeight() + 6;
		}
		if (bottomView != null) {
			int height = bottomView.getHeight(g, r.width);
			bottomView.paint(g, new Rectangle(r.x, r.y + r.height - height, r.width, height));
			r.height -= height;
		}
		if (rightView != null) {
			rightView.paint(g, new Rectangle(r.x + r.width - rightWidth, r.y + 10, rightWidth, r.height - 10));
			r.width -= rightWidth;
		}
		chart.paint(g, r);
	}
}
