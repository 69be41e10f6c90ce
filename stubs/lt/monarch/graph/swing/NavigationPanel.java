/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): an overview of the whole
 * graph of a graph panel, scaled to fit, with the part the panel shows framed in red; a press or
 * drag scrolls the panel to that place.
 */
package lt.monarch.graph.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class NavigationPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	private final GraphPanel graphPanel;

	public NavigationPanel(GraphPanel graphPanel) {
		this.graphPanel = graphPanel;
		graphPanel.addNavigator(this);
		setPreferredSize(new Dimension(250, 150));
		MouseAdapter scroller = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				scrollTo(e);
			}

			public void mouseDragged(MouseEvent e) {
				scrollTo(e);
			}
		};
		addMouseListener(scroller);
		addMouseMotionListener(scroller);
	}

	private double getScale() {
		Dimension size = graphPanel.getPreferredSize();
		if (size.width == 0 || size.height == 0)
			return 1;
		return Math.min((double) getWidth() / size.width, (double) getHeight() / size.height);
	}

	private void scrollTo(MouseEvent e) {
		double scale = getScale();
		Rectangle visible = graphPanel.getVisibleRect();
		int x = (int) (e.getX() / scale) - visible.width / 2;
		int y = (int) (e.getY() / scale) - visible.height / 2;
		graphPanel.scrollRectToVisible(new Rectangle(x, y, visible.width, visible.height));
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		double scale = getScale();
		Rectangle visible = graphPanel.getVisibleRect();
		g2.scale(scale, scale);
		graphPanel.getGraphView().paint(g2);
		g2.dispose();
		g.setColor(Color.RED);
		g.drawRect((int) (visible.x * scale), (int) (visible.y * scale), (int) (visible.width * scale), (int) (visible.height * scale));
	}
}
