/*
 * Event object carrying only its source, the argument type of PVTableListener.modificationFired.
 */
package com.telnorio.swing.jsuite;

import java.util.EventObject;

/**
 * PVTable custom event.
 */

public class PVTableEvent extends EventObject {
	private static final long serialVersionUID = 8588899885469742659L;

	public PVTableEvent(Object aSource) {
		super(aSource);
	}
}
