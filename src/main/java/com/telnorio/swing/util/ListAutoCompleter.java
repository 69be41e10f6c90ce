package com.telnorio.swing.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Offers completions for a text field from a list of strings: while the user types, the entries
 * that start with the field's text show in a list below it. Up and Down move in the list, Enter
 * or a click puts the entry into the field, Escape or leaving the field closes the list.
 */
public class ListAutoCompleter {
	private final JTextComponent field;
	private final boolean caseSensitive;
	private final List<String> completeList = new ArrayList<String>();
	private final JList list = new JList();
	private final JPopupMenu popup = new JPopupMenu();
	private boolean adjusting;

	/**
	 * @param field the text field to complete
	 * @param caseSensitive whether an entry must start with the text in the same case
	 */
	public ListAutoCompleter(JTextComponent field, boolean caseSensitive) {
		this.field = field;
		this.caseSensitive = caseSensitive;
		list.setFocusable(false);
		popup.setFocusable(false);
		popup.add(new JScrollPane(list));
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { changed(); }
			public void removeUpdate(DocumentEvent e) { changed(); }
			public void changedUpdate(DocumentEvent e) { }
		});
		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (!popup.isVisible())
					return;
				int i = list.getSelectedIndex(), n = list.getModel().getSize();
				switch (e.getKeyCode()) {
				case KeyEvent.VK_DOWN:
					select(Math.min(i + 1, n - 1));
					break;
				case KeyEvent.VK_UP:
					select(Math.max(i - 1, 0));
					break;
				case KeyEvent.VK_ENTER:
					if (i < 0)
						return;
					accept();
					break;
				case KeyEvent.VK_ESCAPE:
					popup.setVisible(false);
					break;
				default:
					return;
				}
				e.consume();
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				popup.setVisible(false);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				accept();
			}
		});
	}

	/** Replaces the completion list. */
	public void setCompleteList(List<String> items) {
		completeList.clear();
		if (items != null)
			completeList.addAll(items);
	}

	/** Adds an entry to the list unless it is empty or already there. */
	public void addCompleteList(String item) {
		if (item != null && item.length() > 0 && !completeList.contains(item))
			completeList.add(item);
	}

	private void select(int i) {
		list.setSelectedIndex(i);
		list.ensureIndexIsVisible(i);
	}

	private void accept() {
		Object o = list.getSelectedValue();
		popup.setVisible(false);
		if (o != null) {
			adjusting = true;
			field.setText(o.toString());
			adjusting = false;
		}
	}

	private void changed() {
		if (adjusting)
			return;
		// The document is still locked inside its listener, so the list is shown afterwards.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				show();
			}
		});
	}

	/** Shows the entries starting with the field's text, or hides the list when none or the text matches one wholly. */
	private void show() {
		String text = field.getText();
		Vector<String> found = new Vector<String>();
		for (String s : completeList)
			if (text.length() > 0 && s.regionMatches(!caseSensitive, 0, text, 0, text.length()) && !s.equals(text))
				found.add(s);
		if (found.isEmpty() || !field.isShowing()) {
			popup.setVisible(false);
			return;
		}
		list.setListData(found);
		list.setVisibleRowCount(Math.min(8, found.size()));
		popup.setPopupSize(Math.max(field.getWidth(), 100), list.getPreferredScrollableViewportSize().height + 6);
		popup.show(field, 0, field.getHeight());
		field.requestFocus();
	}
}
