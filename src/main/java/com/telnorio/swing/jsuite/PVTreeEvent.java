package com.telnorio.swing.jsuite;

import java.util.EventObject;

/**
 * Event used for node drag and drop or delete at keyboard.
 */
public class PVTreeEvent extends EventObject {
	private static final long serialVersionUID = -4558101569569213088L;

	public transient PVNode nodeSource = null;

	public transient PVNode nodeTarget = null;

	public transient int modifiers = 0;

	
	 /**
		 * Create the event for the given tree, source and target nodes and
		 * modifiers.
		 */
		public PVTreeEvent(Object source,
				PVNode i_source, PVNode i_target, int modifiers) {
			super(source);
			nodeSource = i_source;
			nodeTarget = i_target;
			this.modifiers = modifiers;
		}

	/**
	 * ALLOW_DRAG_DROP and DELETE share the value -1, so a return of -1 matches either.
	 */
	public static final int ALLOW_DRAG_DROP = -1;

	public static final int DELETE = -1;

	/**
	 * CANCEL is -2, distinct from both.
	 */
	public static final int CANCEL = -2;
}
