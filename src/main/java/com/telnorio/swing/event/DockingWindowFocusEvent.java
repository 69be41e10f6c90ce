/*
 * Records a focus change between two docking views, holding the view that lost focus and the one
 * that gained it, with the gained view also serving as the event source.
 */
package com.telnorio.swing.event;

import java.util.EventObject;

import net.infonode.docking.View;

public class DockingWindowFocusEvent extends EventObject{

	private static final long serialVersionUID = -8311591690872667594L;

	private View previouslyFocusedView;
	private View focusedView;
	
	public DockingWindowFocusEvent(View previouslyFocusedView, View focusedView) {
		// EventObject throws on a null source, so focusedView must be non-null;
		// previouslyFocusedView is not checked.
		super(focusedView);
		this.previouslyFocusedView = previouslyFocusedView;
		this.focusedView = focusedView;
	}

	public View getPreviouslyFocusedView() {
		return previouslyFocusedView;
	}

	public View getFocusedView() {
		return focusedView;
	}
	
}
