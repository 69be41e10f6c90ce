package com.telnorio.swing.jsuite;

/**
 * Listener notified of PVTableEvents.
 */

public interface PVTableListener {
	/**
	 * The event passed here carries only its source.
	 */
	void modificationFired(PVTableEvent dataChangedEvent);
}
