package com.telnorio.swing.jsuite;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Data explorer: a tree of {@link ExNode}s beside a table showing the node selected in the tree,
 * its child nodes as the first rows (with a margin for their images) and then its data rows.
 * Nodes without columns of their own use m_defCols.
 */
public class JPVDataExplorer extends JSplitPane implements TreeSelectionListener {
	private static final long serialVersionUID = -1229733569497656011L;
	Vector<TableColumn> m_defCols = new Vector<TableColumn>();
	ExTable m_table = new ExTable();
	JTree m_tree;
	DefaultTreeModel m_model;
	/** Tree sorting (0 none, 1 ascending, 2 descending), child rows shown, first column margin */
	int m_sort = 0, m_margin = 20;
	boolean m_kids = true;

	public JPVDataExplorer(ExNode root) {
		super(HORIZONTAL_SPLIT);
		m_model = new DefaultTreeModel(root);
		m_tree = new ExTree(m_model);
		m_tree.setCellRenderer(new ExTreeRenderer());
		root.setExplorer(this);
		m_tree.addTreeSelectionListener(this);
		setLeftComponent(new JScrollPane(m_tree));
		setRightComponent(new JScrollPane(m_table));
		setDividerLocation(100);
		setPreferredSize(new Dimension(320, 150));
		setSelectedNode(root);
	}

	public int getTreeSorting() {
		return m_sort;
	}

	public boolean getShowChildrenInTable() {
		return m_kids;
	}

	public int getFirstColumnMargin() {
		return m_margin;
	}

	/** @return the node the table shows */
	public ExNode getSelectedNode() {
		return m_table.m_node;
	}

	/** Selects the node in the tree, which shows it in the table. */
	public void setSelectedNode(ExNode node) {
		TreePath p = new TreePath(node.getPath());
		m_tree.setSelectionPath(p);
		m_tree.scrollPathToVisible(p);
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object o = e.getPath().getLastPathComponent();
		if (o instanceof ExNode && o != m_table.m_node)
			m_table.setNode((ExNode) o);
	}

	/** Tells the tree and the table that the node or its children changed. */
	public void reload(ExNode node) {
		m_model.nodeStructureChanged(node);
		m_table.fresh();
	}

	public void removeNode(ExNode node) {
		if (node.getParent() == null)
			return;
		if (m_table.m_node != null && new TreePath(node.getPath()).isDescendant(new TreePath(m_table.m_node.getPath())))
			setSelectedNode((ExNode) node.getParent());
		m_model.removeNodeFromParent(node);
		m_table.fresh();
	}

	public void insertNodeAt(ExNode child, ExNode parent, int index) {
		m_model.insertNodeInto(child, parent, Math.max(0, Math.min(index, parent.getChildCount())));
		m_table.fresh();
	}
}
