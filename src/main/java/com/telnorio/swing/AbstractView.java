/*
 * Base for dockable views: a docking View that acts as a Colleague of a Mediator and delegates
 * cursor changes, status text and the remote service to it. Subclasses supply updateView, which
 * refreshes content from the given values, and getPosition, which DockingFrame uses to place the
 * view. The protected helpers dereference mediator, so setMediator must come first;
 * DockingFrame.showView does this before initialize and updateView.
 */
package com.telnorio.swing;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.RMIService;
import com.telnorio.swing.i18n.LanguageTranslator;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.infonode.docking.View;

import org.apache.avalon.framework.activity.Initializable;

public abstract class AbstractView extends View implements Colleague, Initializable
{
	private static final long serialVersionUID = -6479810390782132856L;

	/**
	 * Static, so all views share one calendar instance, created lazily by getCalendar.
	 */
	private static JCalendar calendar;

	protected static LanguageTranslator translator = LanguageTranslator.getInstance();

	protected Mediator mediator;

	public AbstractView()
	{
		this("", null, null);
	}

	public AbstractView(String title)
	{
		this(title, null, null);
	}

	public AbstractView(String title, Icon icon)
	{
		this(title, icon, null);
	}

	public AbstractView(String title, Icon icon, Component component)
	{
		super(title, icon, component);
	}

	public void setTitle(String title)
	{
		// Title and icon are changed through the view properties, so they can be set after
		// construction.
		getViewProperties().setTitle(title);
	}

	public void setIcon(Icon icon)
	{
		getViewProperties().setIcon(icon);
	}

	public void setUndockEnabled(boolean enabled)
	{
		getWindowProperties().setUndockEnabled(enabled);
	}

	public void setMaximizeEnabled(boolean enabled)
	{
		getWindowProperties().setMaximizeEnabled(enabled);
	}

	public void setMinimizeEnabled(boolean enabled)
	{
		getWindowProperties().setMinimizeEnabled(enabled);
	}

	public void setCloseEnabled(boolean enabled)
	{
		getWindowProperties().setCloseEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Colleague#setMediator(com.telnorio.swing.Mediator)
	 */
	public void setMediator(Mediator manager)
	{
		mediator = manager;
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Colleague#getMediator()
	 */
	@Override
	public Mediator getMediator()
	{
		return mediator;
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Colleague#changedNotify(java.lang.Object[])
	 */
	@Override
	public void changedNotify(Object... values)
	{
		mediator.colleagueChanged(this, values);
	}

	public abstract void updateView(Object... values);
	
	public abstract ViewPosition getPosition();

	protected void setWaitCursor()
	{
		mediator.setWaitCursor();
	}

	protected void setDefaultCursor()
	{
		mediator.setDefaultCursor();
	}

	protected void setHandCursor()
	{
		mediator.setHandCursor();
	}

	protected void setStatusText(String text)
	{
		mediator.setStatusText(text);
	}
	
	/**
	 * Setting the preferred, minimum and maximum sizes to the same value keeps layout managers
	 * from stretching or shrinking the component.
	 */
	protected void setComponentSize(JComponent component, Dimension size)
	{
	    component.setPreferredSize(size);
	    component.setMaximumSize(size);
	    component.setMinimumSize(size);
	}

	protected RMIService getService()
	{
		return mediator.getService();
	}
	
	// Shared calendar, created on first use.
	protected static JCalendar getCalendar() 
	{
		if (calendar == null)
			calendar = new JCalendar();
	
		return calendar;
	}

	protected String translate(String origin)
	{
		return translator.getString(origin);
	}
	
	protected Vector<String> translate(Vector<? extends Object> origin)
	{
		Vector<String> result = new Vector<String>();
		// Each element is cast to String before lookup, so a non-String element throws
		// ClassCastException. The order of the elements is preserved.
		for (Object object : origin)
			result.add(translator.getString((String) object));
				
		return result;
	}
}
