/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): hands mouse events to the
 * listeners of the view under the mouse, with entered and exited as the mouse moves from view to
 * view.
 */
package lt.monarch.graph.plugins;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lt.monarch.graph.GraphViewPlugin;
import lt.monarch.graph.view.ViewObject;

public class MouseEventDistributor extends GraphViewPlugin {
	private final Map<ViewObject, List<MouseListener>> listeners = new LinkedHashMap<ViewObject, List<MouseListener>>();
	private ViewObject current;

	public void addMouseListener(ViewObject view, MouseListener l) {
		List<MouseListener> list = listeners.get(view);
		if (list == null) {
			list = new ArrayList<MouseListener>();
			listeners.put(view, list);
		}
		list.add(l);
	}

	public void mouseMoved(MouseEvent e) {
		ViewObject under = null;
		for (Iterator<ViewObject> it = listeners.keySet().iterator(); it.hasNext();) {
			ViewObject view = it.next();
			if (view.isDisposed())
				it.remove();
			else if (view.contains(e.getPoint()))
				under = view;
		}
		if (under == current)
			return;
		if (current != null) {
			for (MouseListener l : listenersOf(current))
				l.mouseExited(e);
		}
		current = under;
		if (current != null) {
			for (MouseListener l : listenersOf(current))
				l.mouseEntered(e);
		}
	}

	public void mouseDragged(MouseEvent e) {
		mouseMoved(e);
	}

	public void mouseExited(MouseEvent e) {
		if (current != null) {
			for (MouseListener l : listenersOf(current))
				l.mouseExited(e);
		}
		current = null;
	}

	public void mousePressed(MouseEvent e) {
		for (MouseListener l : listenersOf(current))
			l.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		for (MouseListener l : listenersOf(current))
			l.mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e) {
		for (MouseListener l : listenersOf(current))
			l.mouseClicked(e);
	}

	private List<MouseListener> listenersOf(ViewObject view) {
		List<MouseListener> list = view == null ? null : listeners.get(view);
		return list == null ? new ArrayList<MouseListener>() : new ArrayList<MouseListener>(list);
	}
}
