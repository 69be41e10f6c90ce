/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the Swing component that paints a labelled chart, keeps the hot spots of what it painted and
 * shows their descriptions as tool tips.
 */
package lt.monarch.chart.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import lt.monarch.chart.ChartContainer;
import lt.monarch.chart.ChartEntity;
import lt.monarch.chart.HotSpotMap;
import lt.monarch.chart.view.LabeledChart;

public class JChartPanel extends JComponent implements ChartContainer {
	private static final long serialVersionUID = 1L;
	private final LabeledChart chart;
	private HotSpotMap hotSpotMap;
	private boolean toolTips;

	/** chart may be null: the panel stays empty. */
	public JChartPanel(LabeledChart chart) {
		this.chart = chart;
	}

	public void setHotSpotMap(HotSpotMap hotSpotMap) {
		this.hotSpotMap = hotSpotMap;
	}

	public HotSpotMap getHotSpotMap() {
		return hotSpotMap;
	}

	public Component getComponent() {
		return this;
	}

	public void enableToolTips() {
		toolTips = true;
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		ChartEntity entity = toolTips && hotSpotMap != null ? hotSpotMap.findEntityAt(e.getPoint()) : null;
		return entity == null ? null : entity.getDescription();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (chart != null)
			chart.setContainer(this);
	}

	@Override
	public void removeNotify() {
		if (chart != null)
			chart.setContainer(null);
		super.removeNotify();
	}

	/** A chart has no natural size: unless one is set, it asks for a usual one. */
	@Override
	public Dimension getPreferredSize() {
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(400, 250);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Insets in = getInsets();
		g2.setColor(Color.white);
		g2.fillRect(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		if (hotSpotMap != null)
			hotSpotMap.clear();
		if (chart != null)
			chart.paint(g2, new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom));
		g2.dispose();
	}
}
