package com.telnorio.swing.jsuite;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * This listener may be used to tailor cell editing by intercepting begin of
 * edit.
 */

public class PVTableEditorListener implements CellEditorListener {
	/**
	 * Called before the cell edit begins.
	 */
	public boolean beforeStart(ChangeEvent event) {
		// By default every edit may begin.
		return true;
	}

	/**
	 * Called when the cell edit has started.
	 */
	public void started(ChangeEvent event) {
	}

	/**
	 * Stop and cancel do nothing here; override them to react.
	 */
	public void editingStopped(ChangeEvent event) {
	}

	public void editingCanceled(ChangeEvent event) {
	}
}
