/*
 * Main docking window and Mediator. The constructor builds a themed root window, and a docking
 * listener keeps dynamicViews, keyed by each view's canonical class name, in step with the views
 * actually docked or removed. showView returns the registered view or creates one through
 * ViewFactory, wires its mediator, docks it with layoutView, initializes and updates it, then
 * focuses it. refresh and refreshAll call updateView on registered views under a wait cursor, and
 * view focus changes are passed on to registered DockingWindowFocusListeners.
 */
package com.telnorio.swing;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.swing.event.DockingWindowFocusEvent;
import com.telnorio.swing.event.DockingWindowFocusListener;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import net.infonode.docking.DockingWindow;
import net.infonode.docking.DockingWindowAdapter;
import net.infonode.docking.RootWindow;
import net.infonode.docking.TabWindow;
import net.infonode.docking.View;
import net.infonode.docking.properties.RootWindowProperties;
import net.infonode.docking.theme.DockingWindowsTheme;
import net.infonode.docking.theme.ShapedGradientDockingTheme;
import net.infonode.docking.util.DockingUtil;
import net.infonode.docking.util.PropertiesUtil;
import net.infonode.docking.util.ViewMap;
import net.infonode.util.Direction;

public abstract class DockingFrame extends AbstractFrame implements Mediator 
{
	private RootWindow rootWindow;
	/**
	 * Holds at most one view per class, because the canonical class name is the key. It is filled
	 * by updateViews from the docking listener and emptied by closeAllView.
	 */
	private HashMap<String, AbstractView> dynamicViews = new HashMap<String, AbstractView>();
	
	private DockingWindowsTheme currentTheme = new ShapedGradientDockingTheme();
	private List<DockingWindowFocusListener> focusListeners;
	
	private ViewFactory factory = ViewFactory.getInstance();
	
	public DockingFrame()
	{
		rootWindow = DockingUtil.createRootWindow(new ViewMap(), true);
		
		RootWindowProperties properties = new RootWindowProperties();
		properties.addSuperObject(currentTheme.getRootWindowProperties());
		properties.addSuperObject(PropertiesUtil.createTitleBarStyleRootWindowProperties());
		rootWindow.getRootWindowProperties().addSuperObject(properties);
		
		rootWindow.getWindowBar(Direction.DOWN).setEnabled(true);
		rootWindow.getWindowBar(Direction.LEFT).setEnabled(true);
		
		setComponent(rootWindow);

		rootWindow.addListener(new DockingWindowAdapter() 
		{
			public void windowAdded(DockingWindow addedToWindow, DockingWindow addedWindow) 
			{
				// A docking event may carry a whole window tree, so updateViews walks it to find
				// the views inside.
				updateViews(addedWindow, true);				
			}
			
			public void windowRemoved(DockingWindow removedFromWindow, DockingWindow removedWindow) 
			{
				updateViews(removedWindow, false);				
			}
			
			public void viewFocusChanged(View previouslyFocusedView, View focusedView) 
			{
				// Nothing is sent when focus moves to no view, and each listener receives its own
				// event object.
				if (focusedView != null && focusListeners != null)
					for (DockingWindowFocusListener listeners : focusListeners)
						listeners.focusGained(new DockingWindowFocusEvent(previouslyFocusedView, focusedView));
			}
		});
	}
	
	public Frame getFrame()
	{
		return this;
	}
	
	public AbstractView getView(String className)
	{
		return dynamicViews.containsKey(className) ? dynamicViews.get(className) : null;
	}

	public void closeAllView()
	{
		// The keys are copied first because closing a view fires windowRemoved, which removes it
		// from dynamicViews during the loop.
		List<String> viewList = new ArrayList<String>(dynamicViews.keySet());
		for (String className : viewList)
		{
			AbstractView view = dynamicViews.get(className);
			view.close();
		}
		this.dynamicViews.clear();
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Mediator#refresh(java.lang.Class)
	 */
	public void refresh(Class<? extends AbstractView> viewType)
	{
		String className = viewType.getCanonicalName();
		if (dynamicViews.containsKey(className))
		{
			setWaitCursor();
			AbstractView view = dynamicViews.get(className);
			view.updateView();
			setDefaultCursor();
		}
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Mediator#refreshAll()
	 */
	public void refreshAll()
	{
		setWaitCursor();
		for (String className : dynamicViews.keySet())
		{
			AbstractView view = dynamicViews.get(className);
			view.updateView();
		}
		setDefaultCursor();
	}

	/* (non-Javadoc)
	 * @see com.telnorio.swing.Mediator#showView(java.lang.Class)
	 */
	public AbstractView showView(Class<? extends AbstractView> viewType)
	{
		return showView(viewType.getCanonicalName());
	}
	
	public boolean hasView(Class<? extends AbstractView> viewType)
	{
		AbstractView view = getView(viewType.getCanonicalName());
		if (view != null)
			return true;
		else
			return false;
	}

	public AbstractView showView(String className)
	{
		// A registered view of the class is reused, so showing the same class twice docks only one
		// instance.
		AbstractView view = getView(className);
		if (view == null)
		{
			setWaitCursor();

			try 
			{
				// The mediator is set before layoutView and initialize so the view can reach it
				// from then on, and updateView runs last on a docked, initialized view.
				view = factory.createView(className);
				view.setMediator(DockingFrame.this);
				layoutView(view);
				view.initialize();
				view.updateView();
			}
			catch (Exception e)
			{
				// Any failure is logged and printed. If createView itself threw, view stays null
				// and nothing is focused.
				Logger.getLogger("com.telnorio.swing").warning(e.getMessage());
				e.printStackTrace();
			}
			
			setDefaultCursor();
		}
		
		if (view != null)
			setFocus(view);
		return view;
	}

	public void setFocus(final AbstractView view)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				// Deferred with invokeLater so restoreFocus runs after the events already queued,
				// including those from docking the view.
				view.restoreFocus();
			}
		});
	}
	
	public void addDockingWindowFocusListener(DockingWindowFocusListener l)
	{
		if (focusListeners == null)
			focusListeners = new ArrayList<DockingWindowFocusListener>();
		
		focusListeners.add(l);
	}
	
	public void removeDockingWindowFocusListener(DockingWindowFocusListener l)
	{
		if (focusListeners != null && focusListeners.contains(l))
			focusListeners.remove(l);
	}

	// Docks the view next to the first visible view at one of its preferred positions,
	// as a tab when the positions match, otherwise by splitting.
	private void layoutView(AbstractView view)
	{
		// The new view is not yet in dynamicViews here, since it is registered only when docking
		// fires windowAdded; an empty map means nothing is docked.
		if (dynamicViews.isEmpty())
		{
			DockingUtil.addWindow(view, rootWindow);
			return;
		}
		
		ViewPosition currentPos = view.getPosition();
		boolean isShowed = false;
		List<ViewPosition> preferredSeq = currentPos.getPreferredPositions();
		// Preferred positions are tried in order, and the first one with a visible view wins. The
		// same position joins that view's tab window; another position splits beside it, using the
		// direction and divider location ViewPosition gives for that pair.
		for (ViewPosition preferredPos : preferredSeq)
		{
			AbstractView targetView = findView(preferredPos);
			if (targetView == null)
				continue;

			if (currentPos == preferredPos)
			{
				DockingUtil.getTabWindowFor(targetView).addTab(view);
			}
			else 
			{
				// When the target sits in a tab window, the whole tab group is split, so the new
				// view lands beside the group rather than inside it.
				if (targetView.getWindowParent() != null && targetView.getWindowParent() instanceof TabWindow)
				{
					targetView.getWindowParent().split(view, currentPos.getSplitDirection(preferredPos),
						currentPos.getDividerLocation(preferredPos));
				}
				else
				{
					targetView.split(view, currentPos.getSplitDirection(preferredPos),
						currentPos.getDividerLocation(preferredPos));
				}
			}

			isShowed = true;
			break;
		}

		// No visible view was found at any preferred position, so the view is added to the root
		// window.
		if (!isShowed)
			DockingUtil.addWindow(view, rootWindow);
	}
	
	// Returns a non-minimized view at the given position, or null.
	private AbstractView findView(ViewPosition position)
	{
		for (String className : dynamicViews.keySet())
		{
			AbstractView view = dynamicViews.get(className);

			// Minimized views are skipped, so layoutView never docks a view next to one.
			if (view.getPosition() == position && !view.isMinimized())
				return view;
		}
		
		return null;
	}
	
	// Registers or unregisters every view contained in the given window.
	private void updateViews(DockingWindow window, boolean added)
	{
		// Windows that are not views, such as tab or split windows, are searched recursively. For
		// example, removing a tab window with two views unregisters both.
		if ( !(window instanceof AbstractView) )
		{
			for (int i = 0; i < window.getChildWindowCount(); i++)
				updateViews(window.getChildWindow(i), added);
		
			return;
		}
		
		AbstractView view = (AbstractView) window;
		if (added)
			dynamicViews.put(view.getClass().getCanonicalName(), view);
		else
			dynamicViews.remove(view.getClass().getCanonicalName());
	}
}
