/*
 * Keeps back-and-forward history of focused docking views in two split buttons. The back button's
 * popup holds earlier views and the forward button's popup holds views left by going back, with
 * the newest entry at index 0 in both. focusGained records each new focus, and the arrow buttons
 * or menu clicks move entries between the two lists. Every jump ends in setCurrentFocusedMenu,
 * which updates focusedViewMenu and asks the frame to show that view by class name. checkEnable
 * then disables any button whose list is empty.
 */
package com.telnorio.client.gui;

import com.jidesoft.swing.JideSplitButton;
import com.telnorio.swing.AbstractMenuAction;
import com.telnorio.swing.event.DockingWindowFocusEvent;
import com.telnorio.swing.event.DockingWindowFocusListener;
import com.telnorio.swing.i18n.LanguageTranslator;

import esp.toolbar.Toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import net.infonode.docking.View;

public class Navigation implements DockingWindowFocusListener, ActionListener {
	/**
	 * Cap for the back list: when it holds 10 entries, index 9 is dropped, so 9 remain after each
	 * focus change.
	 */
	final int HISTORY_SIZE = 10;	// MRU count
	
	LanguageTranslator translator = LanguageTranslator.getInstance();

	private ClientFrame frame; 

	/**
	 * Entry for the view now shown; it sits in neither list until a navigation step pushes it onto
	 * one.
	 */
	private Navigation.CustomMenu focusedViewMenu; // current focused menu
	/**
	 * Scratch list reused by both move methods to hold skipped entries between removal and
	 * re-insertion; it is cleared before each use.
	 */
	private List<Navigation.CustomMenu> temp = new ArrayList<Navigation.CustomMenu>(HISTORY_SIZE); 
	private JideSplitButton leftBT = new JideSplitButton();
	private JideSplitButton rightBT = new JideSplitButton();

	public Navigation(ClientFrame frame) {
		this.frame = frame;

		AbstractMenuAction leftBTAction = new AbstractMenuAction() {
			
			private static final long serialVersionUID = -2666196710758686397L;

			public void actionPerformed(ActionEvent e) {
				// Arrow click goes back one step, since index 0 is the most recent earlier view.
				moveItemFromLeftToRight(0);
			}
		};
		leftBTAction.setIcon("arrow_left_blue_24.png");
		leftBTAction.setTooltip(translator.getString("Navigate.Back"));

		AbstractMenuAction rightBTAction = new AbstractMenuAction() {
			
			private static final long serialVersionUID = -8607103004079913802L;

			public void actionPerformed(ActionEvent e) {
				// Arrow click goes forward one step to the nearest entry of the forward list.
				moveItemFromRightToLeft(0);
			}
		};
		rightBTAction.setIcon("arrow_right_blue_24.png");
		rightBTAction.setTooltip(translator.getString("Navigate.Forward"));

		leftBT.setAction(leftBTAction);
		rightBT.setAction(rightBTAction);

		leftBT.setButtonStyle(2);
		rightBT.setButtonStyle(2);
		// Both lists start empty, so both buttons start disabled.
		checkEnable();
	}

	/**
	 * Builds a new toolbar on each call; a Swing component has one parent, so the buttons end up
	 * only in the latest toolbar.
	 */
	Toolbar getToolbar() {
		Toolbar naviToolbar = new Toolbar("Navigate");

		naviToolbar.add(leftBT, 4, 4);
		naviToolbar.add(rightBT, 4, 4);

		return naviToolbar;
	}
	
	public void focusGained(DockingWindowFocusEvent e) {
		View focusedView = e.getFocusedView();

		// if focusedView is same as before view, exit
		if ((focusedViewMenu != null)
				&& (focusedView.getTitle().equals(focusedViewMenu.getText())))
			return;

		if (rightBT.getMenuComponentCount() > 0) { 
			// clear right menu when user selects other view instead navigation
			rightBT.getPopupMenu().removeAll();
		}

		// Prefers the previous view reported by the event; without one, the current entry is
		// pushed instead so it is not lost from history.
		View preFocusedView = e.getPreviouslyFocusedView();

		if (preFocusedView != null) {
			CustomMenu preFocusedMenuItem = new CustomMenu(preFocusedView.getTitle(),
					preFocusedView.getClass().getCanonicalName());
			preFocusedMenuItem.addActionListener(this);
			leftBT.add(preFocusedMenuItem, 0);
		} else if (focusedViewMenu != null) {
			leftBT.add(focusedViewMenu, 0);
		}

		// Because focusedViewMenu is set here, a repeated focus event with the same title returns
		// early and leaves the history unchanged.
		CustomMenu focusedMenuItem = new CustomMenu(focusedView.getTitle(), 
				focusedView.getClass().getCanonicalName());
		focusedMenuItem.addActionListener(this);
		setCurrentFocusedMenu(focusedMenuItem);

		// remove oldest navigation
		if (leftBT.getMenuComponentCount() == HISTORY_SIZE) {
			leftBT.getPopupMenu().remove(HISTORY_SIZE - 1);
		}
		checkEnable();
	}

	public void actionPerformed(ActionEvent e) {
		String txt = e.getActionCommand();
		boolean isLeftBT = true;

		// Items are matched by title; the back list is searched first unless the item came from
		// the forward menu.
		boolean fromRight = ((JMenuItem) e.getSource()).getParent() == rightBT.getPopupMenu();
		int selectedIdx = fromRight ? -1 : findSelectionIdx(leftBT, txt);
		// Not found in the back list, or the click came from the forward popup: the index is
		// looked up in the forward list instead.
		if (selectedIdx == -1) {
			selectedIdx = findSelectionIdx(rightBT, txt);
			isLeftBT = false;
		}

		if (isLeftBT) {
			moveItemFromLeftToRight(selectedIdx);
		} else {
			moveItemFromRightToLeft(selectedIdx);
		}
	}

	/**
	 * Linear search by menu text, the view title; returns the first match or -1, and every popup
	 * entry must be a CustomMenu for the cast to hold.
	 */
	int findSelectionIdx(JideSplitButton bt, String str) {
		for(int i = 0; i < bt.getMenuComponentCount(); i++) {
			CustomMenu item = (CustomMenu)bt.getMenuComponent(i);
			if (item.getText().equals(str))
				return i;
		}
		
		return -1;
	}

	/**
	 * Example: back [A,B,C], current X, selectedIdx 2. X goes to the front of the forward list, A
	 * and B are collected, and C becomes current. A and then B are inserted at the front, giving a
	 * forward list of [B,A,X].
	 */
	void moveItemFromLeftToRight(int selectedIdx) {
		if (leftBT.getMenuComponentCount() > 0) {
			rightBT.add(focusedViewMenu, 0); // move currently focused view

			temp.clear();

			// Always removes index 0, so after k removals the original index k is at the front;
			// the entry reached when i equals selectedIdx becomes current.
			for (int i = 0; i <= selectedIdx; i++) {
				CustomMenu mi = (CustomMenu)leftBT.getMenuComponent(0);
				if (i == selectedIdx) {
					setCurrentFocusedMenu(mi);
				} else {
					temp.add(mi);
				}
				leftBT.getPopupMenu().remove(0);
			}

			// Inserting each at index 0 reverses the collected order, so the entry nearest the
			// target comes first in the forward list.
			for (CustomMenu mi : temp) {
				rightBT.add(mi, 0);
			}

		}
		checkEnable();
	}

	/**
	 * Mirror of moveItemFromLeftToRight: the current entry goes to the back list, and forward
	 * entries before the target move back in reverse order.
	 */
	void moveItemFromRightToLeft(int selectedIdx) {
		if (rightBT.getMenuComponentCount() > 0) {
			leftBT.add(focusedViewMenu, 0);

			temp.clear();
			for (int i = 0; i <= selectedIdx; i++) {
				CustomMenu mi = (CustomMenu)rightBT.getMenuComponent(0);
				if (i == selectedIdx) {
					setCurrentFocusedMenu(mi);
				} else {
					temp.add(mi);
				}
				rightBT.getPopupMenu().remove(0);
			}

			for (CustomMenu mi : temp) {
				leftBT.add(mi, 0);
			}
		}
		checkEnable();
	}

	void setCurrentFocusedMenu(CustomMenu focusedMenu) {
		this.focusedViewMenu = focusedMenu;
		// showView receives the view's canonical class name, not its title.
		frame.showView(this.focusedViewMenu.className);
	}

	void checkEnable() {
		leftBT.setEnabled(leftBT.getMenuComponentCount() > 0);
		rightBT.setEnabled(rightBT.getMenuComponentCount() > 0);
	}

	// menu item stored current focused view's class name
	class CustomMenu extends JMenuItem {
		
		private static final long serialVersionUID = -646407110788061371L;
		/**
		 * Canonical class name used by setCurrentFocusedMenu to show the view, while the menu text
		 * holds the title used for matching.
		 */
		final String className;

		CustomMenu(String text, String className) {
			super(text);
			this.className = className;
		}
	}

}
