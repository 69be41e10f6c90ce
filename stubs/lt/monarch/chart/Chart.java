/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the common base
 * of Chart2D, Chart3D and RadarChart. It keeps its parts and plugins, lays out a plot area and
 * paints the parts in the order they were set.
 */
package lt.monarch.chart;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart {
	private final Style style = new Style();
	private final Projector projector = new Projector();
	private final List<ChartPlugin> plugins = new ArrayList<ChartPlugin>();
	private ChartContainer container;
	protected ChartObject[] objects = new ChartObject[0];

	public void setObjects(ChartObject[] objects) {
		for (ChartObject object : objects)
			object.chart = this;
		this.objects = objects;
	}

	public void addPlugin(ChartPlugin plugin) {
		plugin.chart = this;
		plugins.add(plugin);
		if (container != null)
			listen(plugin, true);
	}

	public Style getStyle() {
		return style;
	}

	public Projector projector() {
		return projector;
	}

	public ChartContainer container() {
		return container;
	}

	/** Shows this chart in a container (null: takes it out): plugins get its mouse events. */
	public void setContainer(ChartContainer container) {
		if (this.container != null) {
			for (ChartObject object : objects)
				object.deactivate();
			for (ChartPlugin plugin : plugins)
				listen(plugin, false);
		}
		this.container = container;
		if (container != null) {
			for (ChartPlugin plugin : plugins)
				listen(plugin, true);
			for (ChartObject object : objects)
				object.activate();
		}
	}

	private void listen(ChartPlugin plugin, boolean on) {
		Component component = container.getComponent();
		if (on) {
			component.addMouseListener(plugin);
			component.addMouseMotionListener(plugin);
		} else {
			component.removeMouseListener(plugin);
			component.removeMouseMotionListener(plugin);
		}
	}

	/** Sets the projector's plot area inside the given bounds, lays out the parts around it and returns the plot area. */
	protected abstract Rectangle layout(Graphics2D g, Rectangle bounds);

	/** Whether the part is painted inside the plot area only. */
	protected boolean isClipped(ChartObject object) {
		return false;
	}

	public void paint(Graphics2D g, Rectangle bounds) {
		Rectangle plot = layout(g, bounds);
		for (ChartObject object : objects) {
			Graphics2D og = (Graphics2D) g.create();
			if (isClipped(object))
				og.clip(plot);
			object.paint(og);
			og.dispose();
		}
	}
}
