/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the Swing component that
 * paints a graph view on white at its zoom factor, sized to the graph, with a transparent
 * GraphViewContainer on top that takes the mouse for the view's plugins.
 */
package lt.monarch.graph.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import lt.monarch.graph.GraphView;
import lt.monarch.graph.GraphViewContainer;
import lt.monarch.graph.view.utils.ZoomingUtilities;
import lt.monarch.graph.zoom.DefaultZoomFactorChangingStrategy;

public class GraphPanel extends JComponent {
	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 20;

	private final GraphView view;
	private final GraphViewContainer container;
	private final List<Component> navigators = new ArrayList<Component>();
	private DefaultZoomFactorChangingStrategy zoomStrategy;
	private Dimension paintedSize;

	public GraphPanel(GraphView view) {
		this.view = view;
		view.setComponent(this);
		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(Color.WHITE);
		container = new GraphViewContainer(view);
		add(container, BorderLayout.CENTER);
	}

	GraphView getGraphView() {
		return view;
	}

	public GraphViewContainer getGraphViewContainer() {
		return container;
	}

	public void setZoomFactorChangingStrategy(DefaultZoomFactorChangingStrategy strategy) {
		zoomStrategy = strategy;
	}

	/** The zoom in percent. */
	private int getZoom() {
		return (int) Math.round(view.getZoomFactor() * 100);
	}

	public void zoomIn() {
		if (zoomStrategy != null)
			zoom(zoomStrategy.zoomIn(getZoom()), null);
	}

	public void zoomOut() {
		if (zoomStrategy != null)
			zoom(zoomStrategy.zoomOut(getZoom()), null);
	}

	/** Zooms to the percent, keeping the point (by default the centre of the visible part) in place. */
	public void zoom(int percent, Point center) {
		final Rectangle visible = getVisibleRect();
		if (center == null)
			center = new Point(visible.x + visible.width / 2, visible.y + visible.height / 2);
		double ratio = percent / 100.0 / view.getZoomFactor();
		view.setZoomFactor(percent / 100.0);
		final Point moved = new Point((int) Math.round(center.x * ratio), (int) Math.round(center.y * ratio));
		final Point offset = new Point(center.x - visible.x, center.y - visible.y);
		revalidate();
		// scrolled once the new size is laid out
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				scrollRectToVisible(new Rectangle(moved.x - offset.x, moved.y - offset.y, visible.width, visible.height));
			}
		});
	}

	/** A component repainted with this panel, such as a navigation panel. */
	void addNavigator(Component navigator) {
		navigators.add(navigator);
	}

	public Dimension getPreferredSize() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		view.validate(g);
		g.dispose();
		Rectangle bounds = view.getGraphBounds();
		if (bounds == null)
			return new Dimension();
		int margin = ZoomingUtilities.zoom(MARGIN, view.getZoomFactor());
		return new Dimension(bounds.x + bounds.width + margin, bounds.y + bounds.height + margin);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		view.validate(g2);
		view.paint(g2);
		g2.dispose();
		// a moved node or a new layout may change the size
		Dimension size = getPreferredSize();
		if (!size.equals(paintedSize)) {
			paintedSize = size;
			revalidate();
		}
		for (Component navigator : navigators)
			navigator.repaint();
	}
}
