/*
 * Stand-in for the esp.toolbar Toolbar (a third-party toolbar library no registry serves): a named
 * toolbar that lays its buttons out in a row, each after a gap of hgap and with vgap above and
 * below.
 */
package esp.toolbar;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
	private static final long serialVersionUID = 1L;

	public Toolbar(String name) {
		super(name);
		setFloatable(false);
		setRollover(true);
	}

	public Component add(Component component, int hgap, int vgap) {
		add(Box.createRigidArea(new Dimension(hgap, component.getPreferredSize().height + 2 * vgap)));
		return add(component);
	}
}
