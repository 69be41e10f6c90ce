/*
 * Base application frame that lays out a centre component, a toolbar at the top and an optional
 * status bar at the bottom. It remembers its size in user preferences and shows status text for
 * menu items. The status methods do nothing until setStatusBar has supplied a bar. Menu items
 * registered with setMenuStatusText share one MenuInfo listener, which writes each item's stored
 * text to the status bar while the mouse is over it or the menu is selected, and clears it
 * afterwards.
 */
package com.telnorio.swing;

import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class AbstractFrame extends JFrame
{
	private static final long serialVersionUID = -6976284015916902507L;

	private final String WINDOW_WIDTH = "windowWidth";
	private final String WINDOW_HEIGHT = "windowHeight";
	
	/**
	 * One listener instance serves every registered menu item, so its currentText reflects
	 * whatever was shown last across all menus.
	 */
	private MenuInfo menuStatusAdapter = new MenuInfo();
	
	private DefaultStatusBar statusBar = null;
	private Icon blankIcon;

	private static final String STATUS_TEXT_KEY = "StatusText";

	public AbstractFrame()
	{
		super();
	}

	public AbstractFrame(String title)
	{
		super(title);
	}
	
	public void setWaitCursor()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public void setDefaultCursor()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setHandCursor()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	// Stores the window size in the user preferences.
	public void setWindowSize(Dimension size)
	{
		// The preferences node follows the package of the runtime class, so subclasses in
		// different packages keep separate sizes.
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		prefs.putInt(WINDOW_WIDTH, size.width);
		prefs.putInt(WINDOW_HEIGHT, size.height);
	}
	
	// Reads the stored window size, 800x600 if none is stored.
	public Dimension getWindowSize()
	{
		Preferences prefs = Preferences.userNodeForPackage(this.getClass());
		int width = prefs.getInt(WINDOW_WIDTH, 800);
		int height = prefs.getInt(WINDOW_HEIGHT, 600);
		return new Dimension(width, height);
	}

	public JMenuItem addAction(JMenu menu, Action action)
	{
		JMenuItem menuItem = menu.add(action);
		// Items whose action has no icon get the shared blank icon, so every item added here
		// carries an icon.
		if(menuItem.getIcon() == null) 
		{
			menuItem.setIcon(getBlankIcon());
		}
		return menuItem;
	}

	public void setComponent(Component component)
	{
		getContentPane().add(component, BorderLayout.CENTER);
	}

	public void setToolBar(JToolBar toolbar)
	{
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}
	
	public void setStatusBarVisible(boolean isVisible) 
	{
		if(statusBar != null) 
		{
			statusBar.setVisible(isVisible);
		}
	}

	public void setStatusBar(DefaultStatusBar statusBar)
	{
		this.statusBar = statusBar;
		// Only the last bar set is kept. setStatusBarVisible and the text and progress setters all
		// check this field for null.
		getContentPane().add(this.statusBar, BorderLayout.PAGE_END);
	}
	
	public void setStatusText(String status)
	{
		if(statusBar != null)
			statusBar.setStatus(status);
	}

	public void setProgressStatusText(String message)
	{
		if(statusBar != null)
			statusBar.setProgressStatus(message);
	}
	
	public void setProgressInterminate(boolean interminate)
	{
		if(statusBar != null)
			statusBar.setIndeterminate(interminate);
	}
	
	public void setProgress(int percent)
	{
		if(statusBar != null)
		{
			statusBar.setProgress(percent);
		}
	}

	// Shows the frame centred on the screen.
	public void showFrame(int width, int height)
	{
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		setSize(width, height);
		// Centres using integer halves: on a 1920x1080 screen an 800x600 frame goes to 560,240.
		setLocation(scrSize.width / 2 - width / 2, scrSize.height / 2 - height / 2);
		
		setVisible(true);		
	}

	// Saves the window size and exits the application.
	public void closeFrame()
	{
		// The size is saved first, because System.exit ends the process right after.
		setWindowSize(getSize());
		
		this.setVisible(false);
		System.gc();
		System.exit(0);
	}
	
	public void setMenuStatusText(JMenuItem component, String text)
	{
		// The text is stored on the item itself under STATUS_TEXT_KEY and read back by
		// getStatusText when the listener fires.
		component.putClientProperty(STATUS_TEXT_KEY, text);
		if(component instanceof JMenuItem)
			component.addMouseListener(menuStatusAdapter);
		if(component instanceof JMenu)
			((JMenu) component).addMenuListener(menuStatusAdapter);
	}
	
	protected String getStatusText(JComponent component)
	{
		return (String) component.getClientProperty(STATUS_TEXT_KEY);
	}
	
	protected Icon getBlankIcon()
	{
		if(blankIcon == null)
		{
			// Loaded once on first use and cached for all later menu items.
			blankIcon = ImageFactory.getImageIcon("basic_blank.gif");
		}
		return blankIcon;
	}

	// Shows the status text of the menu item under the mouse in the status bar.
	class MenuInfo implements MenuListener, MouseListener
	{
		private final String NULL_TEXT = " ";
		/**
		 * Remembers the text last written so that repeated events for the same text skip a status
		 * bar update. A single space stands for empty.
		 */
		private String currentText = NULL_TEXT;

		private void clearStatus()
		{
			if (statusBar == null)
			{
				return;
			}
			if (!currentText.equals(NULL_TEXT))
			{
				currentText = NULL_TEXT;
				statusBar.setStatus(NULL_TEXT);
			}
		}

		private void setStatus(EventObject e)
		{
			if (statusBar == null)
			{
				return;
			}
			Object source = e.getSource();
			if (source instanceof JComponent)
			{
				String str = getStatusText((JComponent) source);
				// Null or empty text clears the bar. For example, entering an item with text Open
				// writes Open, entering a second item also labelled Open changes nothing, and
				// leaving either resets the bar to a space.
				if (str == null || str.equals(""))
				{
					clearStatus();
				}
				else if (!currentText.equals(str))
				{
					currentText = str;
					statusBar.setStatus(str);
				}
			}
			else
			{
				// Sources that are not Swing components carry no stored text, so the bar is
				// cleared.
				clearStatus();
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.MenuListener#menuCanceled(javax.swing.event.MenuEvent)
		 */
		public void menuCanceled(MenuEvent e)
		{
			clearStatus();
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.MenuListener#menuDeselected(javax.swing.event.MenuEvent)
		 */
		public void menuDeselected(MenuEvent e)
		{
			clearStatus();
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.MenuListener#menuSelected(javax.swing.event.MenuEvent)
		 */
		public void menuSelected(MenuEvent e)
		{
			setStatus(e);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e)
		{
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e)
		{
			setStatus(e);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e)
		{
			clearStatus();
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e)
		{
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e)
		{
		}
	}
}
