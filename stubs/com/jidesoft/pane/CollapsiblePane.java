/*
 * Stand-in for the JIDE pane class CollapsiblePane (commercial, not on any registry): a title bar
 * (title, optional title component) over a content pane; a click on the title collapses or
 * expands the content.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Lays a title bar and a content pane in a BorderLayout; collapse and title clicks hide or show
 * the content and swap the tree icon, and a replaced content pane takes the current collapsed
 * state. getMaximumSize caps height at the preferred height, so in a BoxLayout stack the pane only
 * stretches across.
 */
public class CollapsiblePane extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JPanel titleBar = new JPanel(new BorderLayout());
	private final JLabel titleLabel;
	private JComponent titleComponent;
	private JPanel contentPane = new JPanel();
	private boolean collapsed;
	private int style;

	public CollapsiblePane(String title) {
		super(new BorderLayout());
		titleLabel = new JLabel(title);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		titleBar.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")));
		titleBar.add(titleLabel, BorderLayout.CENTER);
		titleBar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				collapse(!collapsed);
			}
		});
		add(titleBar, BorderLayout.NORTH);
		add(contentPane, BorderLayout.CENTER);
		updateTitle();
	}

	public void collapse(boolean collapse) {
		collapsed = collapse;
		contentPane.setVisible(!collapse);
		updateTitle();
		revalidate();
		repaint();
	}

	public void setContentPane(JPanel contentPane) {
		remove(this.contentPane);
		this.contentPane = contentPane;
		contentPane.setVisible(!collapsed);
		add(contentPane, BorderLayout.CENTER);
		revalidate();
	}

	public void setTitleComponent(JComponent titleComponent) {
		if (this.titleComponent != null)
			titleBar.remove(this.titleComponent);
		this.titleComponent = titleComponent;
		titleBar.add(titleComponent, BorderLayout.EAST);
		revalidate();
	}

	/** An emphasized pane shows its title in bold on the selection colour. */
	public void setEmphasized(boolean emphasized) {
		titleLabel.setFont(titleLabel.getFont().deriveFont(emphasized ? Font.BOLD : Font.PLAIN));
		titleBar.setBackground(emphasized ? UIManager.getColor("List.selectionBackground") : UIManager.getColor("Panel.background"));
	}

	public void setContentAreaFilled(boolean filled) {
		contentPane.setOpaque(filled);
		setOpaque(filled);
	}

	/** Kept only: this stand-in draws every style alike. */
	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		titleLabel.setToolTipText(text);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
	}

	private void updateTitle() {
		titleLabel.setIcon(UIManager.getIcon(collapsed ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
	}
}
