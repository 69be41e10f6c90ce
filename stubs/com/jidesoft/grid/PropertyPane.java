/*
 * Stand-in for JIDE Grids' PropertyPane (commercial, not served by any registry): a toolbar with
 * expand-all and collapse buttons above the PropertyTable, and below it the description of the
 * selected property unless setShowDescription(false).
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyPane extends JPanel {
	private static final long serialVersionUID = 1L;

	private JToolBar toolBar = new JToolBar();
	private JTextArea description = new JTextArea(3, 20);

	public PropertyPane(final PropertyTable table) {
		super(new BorderLayout());
		toolBar.setFloatable(false);
		JButton expand = new JButton("+");
		expand.setToolTipText("Expand all");
		expand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				table.expandAll();
			}
		});
		JButton collapse = new JButton("\u2212");
		collapse.setToolTipText("Collapse all");
		collapse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (int row = table.getRowCount() - 1; row >= 0; row--)
					if (table.getPropertyTableModel().isExpanded(row))
						table.getPropertyTableModel().setExpanded(row, false);
			}
		});
		// This stub's toolbar has only the expand-all and collapse-all buttons, while JIDE's
		// PropertyPane toolbar also has buttons to switch between the categorized and the
		// alphabetically sorted view.
		toolBar.add(expand);
		toolBar.add(collapse);

		description.setEditable(false);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int row = table.getSelectedRow();
				Property property = row < 0 ? null : table.getPropertyTableModel().getPropertyAt(row);
				description.setText(property == null ? "" : property.getDescription());
			}
		});

		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(new JScrollPane(description), BorderLayout.SOUTH);
	}

	public JComponent getToolBar() {
		return toolBar;
	}

	public void setShowDescription(boolean show) {
		getComponent(2).setVisible(show);
		revalidate();
	}
}
