/*
 * Stand-in for the JIDE tree class QuickTreeFilterField (commercial, not on any registry): a text
 * field whose display tree model shows, with the original node objects, the nodes of the tree
 * model whose text holds the typed text (ignoring case), their ancestors and, for a matching
 * parent, all its children. Parents left without children are hidden when asked.
 */
package com.jidesoft.tree;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class QuickTreeFilterField extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel iconLabel = new JLabel();
	private final JTextField textField = new JTextField(15);
	private final DisplayTreeModel displayModel = new DisplayTreeModel();
	private TreeModel treeModel;
	private JTree tree;
	private boolean hideEmptyParentNode;
	/** shown children per shown parent; null while nothing is filtered */
	private Map<Object, List<Object>> shownChildren;

	public QuickTreeFilterField() {
		super(new BorderLayout(2, 0));
		add(iconLabel, BorderLayout.WEST);
		add(textField, BorderLayout.CENTER);
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				refilter();
			}

			public void removeUpdate(DocumentEvent e) {
				refilter();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public void setIcon(Icon icon) {
		iconLabel.setIcon(icon);
	}

	/** The tree showing the display model; it is expanded fully after each filtering. */
	public void setTree(JTree tree) {
		this.tree = tree;
	}

	public void setHideEmptyParentNode(boolean hideEmptyParentNode) {
		this.hideEmptyParentNode = hideEmptyParentNode;
		refilter();
	}

	public void setTreeModel(TreeModel treeModel) {
		if (this.treeModel != null)
			this.treeModel.removeTreeModelListener(displayModel);
		this.treeModel = treeModel;
		treeModel.addTreeModelListener(displayModel);
		refilter();
	}

	public TreeModel getDisplayTreeModel() {
		return displayModel;
	}

	private void refilter() {
		if (treeModel == null)
			return;
		String text = textField.getText().toLowerCase();
		shownChildren = null;
		if (text.length() > 0) {
			shownChildren = new HashMap<Object, List<Object>>();
			filter(treeModel.getRoot(), text);
		}
		displayModel.fireStructureChanged();
		if (tree != null && tree.getModel() == displayModel && text.length() > 0)
			TreeUtils.expandAll(tree);
	}

	/** Records the shown children of the node; true when the node itself is to be shown. */
	private boolean filter(Object node, String text) {
		boolean matches = String.valueOf(node).toLowerCase().contains(text);
		if (treeModel.isLeaf(node))
			return matches;
		List<Object> children = new ArrayList<Object>();
		for (int i = 0; i < treeModel.getChildCount(node); i++) {
			Object child = treeModel.getChild(node, i);
			if (matches ? keepAll(child) : filter(child, text))
				children.add(child);
		}
		shownChildren.put(node, children);
		return matches || !children.isEmpty() || !hideEmptyParentNode;
	}

	private boolean keepAll(Object node) {
		if (!treeModel.isLeaf(node)) {
			List<Object> children = new ArrayList<Object>();
			for (int i = 0; i < treeModel.getChildCount(node); i++) {
				Object child = treeModel.getChild(node, i);
				keepAll(child);
				children.add(child);
			}
			shownChildren.put(node, children);
		}
		return true;
	}

	/** The tree model over the source nodes with the filtered children. */
	private class DisplayTreeModel implements TreeModel, TreeModelListener {
		private final EventListenerList listeners = new EventListenerList();

		public Object getRoot() {
			return treeModel != null ? treeModel.getRoot() : null;
		}

		public Object getChild(Object parent, int index) {
			return shownChildren == null ? treeModel.getChild(parent, index) : shownChildren.get(parent).get(index);
		}

		public int getChildCount(Object parent) {
			if (shownChildren == null)
				return treeModel.getChildCount(parent);
			List<Object> children = shownChildren.get(parent);
			return children != null ? children.size() : 0;
		}

		public boolean isLeaf(Object node) {
			return treeModel.isLeaf(node);
		}

		public int getIndexOfChild(Object parent, Object child) {
			if (shownChildren == null)
				return treeModel.getIndexOfChild(parent, child);
			List<Object> children = shownChildren.get(parent);
			return children != null ? children.indexOf(child) : -1;
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
			treeModel.valueForPathChanged(path, newValue);
		}

		public void addTreeModelListener(TreeModelListener l) {
			listeners.add(TreeModelListener.class, l);
		}

		public void removeTreeModelListener(TreeModelListener l) {
			listeners.remove(TreeModelListener.class, l);
		}

		void fireStructureChanged() {
			Object root = getRoot();
			TreeModelEvent event = new TreeModelEvent(this, root == null ? null : new Object[] { root });
			for (TreeModelListener l : listeners.getListeners(TreeModelListener.class))
				l.treeStructureChanged(event);
		}

		// any change of the source model is filtered again
		public void treeNodesChanged(TreeModelEvent e) {
			refilter();
		}

		public void treeNodesInserted(TreeModelEvent e) {
			refilter();
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			refilter();
		}

		public void treeStructureChanged(TreeModelEvent e) {
			refilter();
		}
	}
}
