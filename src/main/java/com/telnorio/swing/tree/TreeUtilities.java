package com.telnorio.swing.tree;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers that expand, collapse and select JTree nodes. Every node reached must be a
 * DefaultMutableTreeNode.
 */
public class TreeUtilities
{
	private TreeUtilities()
	{

	}

	/**
	 * Display the tree by expanding the tree to the specified level
	 * 
	 * @param node
	 * @param tree
	 * @param level
	 */
	public static void expendTree(DefaultMutableTreeNode node, JTree tree, int level)
	{
		tree.expandPath(new TreePath(node.getPath()));
		for (Enumeration<?> e = node.children(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e.nextElement();
			// Levels count from the root, which is 0. With level 1 the root and its children are
			// expanded, so grandchildren become visible but are not expanded.
			if (childNode.getLevel() <= level)
			{
				expendTree(childNode, tree, level);
			}
		}
	}

	/**
	 * Display the tree by try to open all the nodes recursively
	 * 
	 * @param node
	 * @param tree
	 */
	public static void expendAllTree(DefaultMutableTreeNode node, JTree tree)
	{
		tree.expandPath(new TreePath(node.getPath()));
		for (Enumeration<?> e = node.children(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e.nextElement();
			expendAllTree(childNode, tree);
		}
	}

	/**
	 * Expands and selects each node of the given path, expanding all of its descendants
	 * 
	 * @param path
	 * @param tree
	 */
	public static void expendTreeFilter(TreeNode[] path, JTree tree)
	{
		for (int i = 0; i < path.length; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[i];
			tree.expandPath(new TreePath(node.getPath()));
			expendAllTree(node, tree);
			// Each node of the path is selected in turn, so only the last one stays selected. An
			// empty path does nothing.
			tree.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Display the tree by collapsing the direct children of the given node
	 * 
	 * @param node
	 * @param tree
	 */
	public static void collapseTree(DefaultMutableTreeNode node, JTree tree)
	{
		for (Enumeration<?> e = node.children(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
			// Only the direct children are collapsed. The given node itself stays expanded.
			tree.collapsePath(new TreePath(treeNode.getPath()));
		}
	}
}
