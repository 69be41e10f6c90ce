/*
 * Stand-in for the esp.toolbar ToolbarContainer (a third-party toolbar library no registry
 * serves): holds toolbars in rows, each added to the end of the row given, and sits at the top of
 * a frame.
 */
package esp.toolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ToolbarContainer extends JPanel {
	private static final long serialVersionUID = 1L;

	public ToolbarContainer() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addToFrame(JFrame frame) {
		frame.getContentPane().add(this, BorderLayout.NORTH);
	}

	public void add(Toolbar toolbar, int row) {
		while (getComponentCount() <= row)
			add(new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)));
		((JPanel) getComponent(row)).add(toolbar);
		revalidate();
	}
}
