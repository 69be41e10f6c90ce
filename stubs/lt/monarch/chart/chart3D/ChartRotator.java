/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): turns a 3D chart by dragging the mouse sideways.
 */
package lt.monarch.chart.chart3D;

import java.awt.event.MouseEvent;

import lt.monarch.chart.ChartPlugin;

public class ChartRotator extends ChartPlugin {
	private int lastX;

	@Override
	public void mousePressed(MouseEvent e) {
		lastX = e.getX();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (chart() instanceof Chart3D) {
			((Chart3D) chart()).rotation += e.getX() - lastX;
			chart().container().getComponent().repaint();
		}
		lastX = e.getX();
	}
}
