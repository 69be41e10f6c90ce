/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the transparent component
 * over the graph panel that takes the mouse; it hands each event first to its own listeners, in
 * their order, then to the plugins of the graph view.
 */
package lt.monarch.graph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class GraphViewContainer extends JComponent {
	private static final long serialVersionUID = 1L;

	private final GraphView view;
	private final List<MouseMotionListener> motionListeners = new ArrayList<MouseMotionListener>();

	public GraphViewContainer(GraphView view) {
		this.view = view;
		MouseAdapter dispatcher = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				for (MouseListener l : listeners())
					l.mousePressed(e);
			}

			public void mouseReleased(MouseEvent e) {
				for (MouseListener l : listeners())
					l.mouseReleased(e);
			}

			public void mouseClicked(MouseEvent e) {
				for (MouseListener l : listeners())
					l.mouseClicked(e);
			}

			public void mouseEntered(MouseEvent e) {
				for (MouseListener l : listeners())
					l.mouseEntered(e);
			}

			public void mouseExited(MouseEvent e) {
				for (MouseListener l : listeners())
					l.mouseExited(e);
			}

			public void mouseMoved(MouseEvent e) {
				for (MouseMotionListener l : motionListeners())
					l.mouseMoved(e);
			}

			public void mouseDragged(MouseEvent e) {
				for (MouseMotionListener l : motionListeners())
					l.mouseDragged(e);
			}
		};
		addMouseListener(dispatcher);
		addMouseMotionListener(dispatcher);
	}

	public void addMouseMotionListener(int index, MouseMotionListener l) {
		motionListeners.add(index, l);
	}

	private List<MouseListener> listeners() {
		return new ArrayList<MouseListener>(view.getPlugins());
	}

	private List<MouseMotionListener> motionListeners() {
		List<MouseMotionListener> list = new ArrayList<MouseMotionListener>(motionListeners);
		list.addAll(view.getPlugins());
		return list;
	}
}
