package com.telnorio.swing.jsuite;

import java.util.EventListener;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;

/**
 * Adapter with neutral defaults; override only the callbacks needed.
 */
public class PVTreeListener implements EventListener, TreeSelectionListener,
		TreeModelListener, TreeExpansionListener, TreeWillExpandListener {
	/**
	 * Called before a node is deleted by key.
	 */
	public int beforeDeleteKey(PVTreeEvent ev) {
		// The default -1 equals PVTreeEvent.DELETE.
		return -1;
	}

	/**
	 * Called after a node is deleted by key.
	 */
	public void afterDeleteKey(PVTreeEvent ev) {

	}

	/**
	 * Called before a node is inserted by key; returns the event modifiers by
	 * default.
	 */
	public int beforeInsertKey(PVTreeEvent ev) {
		// Passes the event modifiers back unchanged.
		return ev.modifiers;
	}

	/**
	 * Called after a node is inserted by key.
	 */
	public boolean afterInsertKey(PVTreeEvent ev) {

		// The default result is true.
		return true;
	}

	/**
	 * Called when a drag starts.
	 */
	public int startDrag(PVTreeEvent ev) {
		// The default -1 equals PVTreeEvent.ALLOW_DRAG_DROP.
		return -1;
	}

	/**
	 * Called while dragging over the tree.
	 */
	public int dragOver(PVTreeEvent ev) {
		// The default -1 equals PVTreeEvent.ALLOW_DRAG_DROP.
		return -1;
	}

	/**
	 * Called before a drop is executed.
	 */
	public int beforeDrop(PVTreeEvent ev) {
		// The default -1 equals PVTreeEvent.ALLOW_DRAG_DROP.
		return -1;
	}

	/**
	 * Called after a drop is executed.
	 */
	public void afterDrop(PVTreeEvent ev) {

	}

	/**
	 * Called after the tree is expanded.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
	}

	/**
	 * Called after the tree collapses.
	 */
	public void treeCollapsed(TreeExpansionEvent event) {
	}

	/**
	 * Called just before the tree is expanded.
	 */
	public void treeWillExpand(TreeExpansionEvent event) {
	}

	/**
	 * Called just before the tree collapses.
	 */
	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	/**
	 * Called when a tree node is selected.
	 */
	public void valueChanged(TreeSelectionEvent event) {
	}

	/**
	 * Called when the model has changed.
	 */
	public void treeNodesChanged(TreeModelEvent event) {
	}

	/**
	 * Called when a node has been inserted.
	 */
	public void treeNodesInserted(TreeModelEvent event) {
	}

	/**
	 * Called when a node has been removed.
	 */
	public void treeNodesRemoved(TreeModelEvent event) {
	}

	/**
	 * Called when the structure of the tree has changed.
	 */
	public void treeStructureChanged(TreeModelEvent event) {
	}
}
