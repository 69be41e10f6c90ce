/*
 * Listener contract that receives a DockingWindowFocusEvent through its single focusGained
 * callback.
 */
package com.telnorio.swing.event;

import java.util.EventListener;

public interface DockingWindowFocusListener extends EventListener{
	
	public void focusGained(DockingWindowFocusEvent dwe);

}
