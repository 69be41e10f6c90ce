/*
 * Builds a table cell editor whose component and behaviour follow a type code kept in the low 5
 * bits of m_flags: a JPVEdit (or a subclass loaded by name) for the text types, a combo box for
 * 26, and a hidden label for 21, 27 and 28. The table binds itself in getTableCellEditorComponent,
 * start sets the editing bit 0x1000, and stop or cancel run through doEvent, which clears that bit
 * and then notifies the CellEditorListeners. Actions from the component become key presses passed
 * to the table's stopKey, and losing focus stops editing. m_flags also packs selection style (bits
 * 8-9), clicks to start (bits 10-11) and a cancel-by-action bit 0x2000.
 */
package com.telnorio.swing.jsuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class PVTableEditor implements TableCellEditor, Serializable,
		MouseListener, ActionListener, FocusListener {
	private static final long serialVersionUID = -8979298866130051469L;
	int m_flags;

	public Component m_comp; // editing component: JPVEdit, JComboBox or hidden JLabel

	protected EventListenerList m_ls; // cell editor listeners

	public transient JPVTable m_table;

	public PVTableEditor() {
		this(null, 1);
	}

	public PVTableEditor(int vt) {
		this(null, vt);
	}

	public PVTableEditor(Component comp, int vt) {
		// low 5 bits: type, 0x800: two clicks to start
		m_flags = (vt &= 0x1f) | 0x800;
		m_ls = new EventListenerList();
		String s;
		boolean bNew;
		// For these types the label's enabled state stands for the cell value, and m_flags keeps
		// only the type, without the two-click bit.
		if (vt == 27 || vt == 28 || vt == 21) { // create empty label
			comp = new JLabel();
			comp.setVisible(false);
			m_flags = vt;
		}
		if (vt == 26) {
			if (!(comp instanceof JComboBox)) {
				comp = new JComboBox();
			}
			((JComboBox) comp).registerKeyboardAction(this, // Escape key
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		m_comp = comp;
		bNew = !(comp instanceof JPVEdit); // should we create a new comp?
		// Types above 20 with no JPVEdit keep the component chosen so far and skip all edit-field
		// setup.
		if (vt > 20 && bNew) {
			return;
		}
		m_flags = 0;
		if (bNew) {
			comp = null;
		}
		JPVEdit e = (JPVEdit) comp;
		s = null;
		switch (vt) {
		case 1:
			m_flags = 0x100;
			break;
		case 4:
		case 5:
		case 6:
			s = "Mask";
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			m_flags = (vt &= 0x1f) | 0x800;
			s = "Numeric";
			break;
		case 15:
			s = "Currency";
			break;
		case 16:
		case 17:
			s = "Date";
			break;
		case 18:
		case 19:
			s = "DatePlus";
			break;
		case 20:
			s = "Time";
			break;
		}
		if (bNew && s != null) {
			try {
				// The class name is this package, "JPV" and the kind; any failure leaves e null, so a
				// plain JPVEdit is used below.
				e = (JPVEdit) Class.forName("com.telnorio.swing.jsuite.JPV" + s)
						.newInstance();
				if (vt == 17 || vt == 19) {
					e.m_options &= ~0x3000;
					// Writes into bits 12-13 of m_options: type 17 stores 2 and type 19 stores 0.
					e.m_options |= ((19 - vt) << 12);
				}
				e.setUseLocale(true);
			} catch (Exception ex) {
			}
		}
		if (e == null) {
			e = new JPVEdit();
			if (vt > 3) {
				// Without a specialised field, types above 3 fall back to type 0, which tableKey
				// ignores.
				vt = 0;
			}
		}

		e.setActionMask(5);
		if (vt == 3) {
			e.setMaxLength(1);
		}
		if (vt >= 7 && vt <= 14) { // numeric types
			m_flags = 0x100;
			if (vt < 11) {
				e.m_modes |= 0x8000000; // right alignment
			}
			// Digits go into bits 22-24 of m_options: 7 gives 2, 8 gives 4, 9 gives 5, 10 gives 1,
			// 11 gives 6, 12 and 13 give 0, 14 gives 7.
			int digits = (vt + 1) / 2;
			if (vt < 8) {
				digits = 2;
			}
			if (vt == 10) {
				digits = 1;
			}
			if (vt == 12 || vt == 13) {
				digits = 0;
			}
			e.m_options &= ~0x1c00000;
			e.m_options |= (digits << 22);
		}
		if (vt == 4 || vt == 5) {
			e.m_modes &= ~0xc0000000;
			// Type 4 stores 1 and type 5 stores 2 in the top two bits of m_modes.
			e.m_modes |= ((vt - 3) << 30);
		}
		// The final type is stored together with the default of two clicks to start editing.
		m_flags |= vt | 0x800;
		if (vt < 16 && vt != 3) {
			// Types 7 to 15 get 0x2000 and types 0 to 6 other than 3 get nothing, while type 3 and
			// types 16 and up get 0x1000; for example 15 gives 0x2000 and 16 gives 0x1000.
			vt = vt >= 7 ? 0x2000 : 0;
		} else {
			vt = 0x1000;
		}
		e.m_state = (e.m_state & ~0x40) | vt | 0x3050024;
		e.setLAF_Borders(false);
		e.setBorder(new LineBorder(Color.black));
		e.addActionListener(this);
		e.addFocusListener(this);
		e.addMouseListener(this); // stop-editing & focus on this
		m_comp = (Component) e;
	}

	/**
	 * For the combo box the action always cancels editing; otherwise the
	 * modifiers select Enter, Tab or Escape as the key sent to the table.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		int kc = KeyEvent.VK_ENTER;
		if (getType() == 26) {
			// Setting 0x2000 makes the next doEvent cancel instead of stop.
			m_flags |= 8192;
			kc = KeyEvent.VK_ESCAPE;
		} else if (ev.getModifiers() == 5) {
			kc = KeyEvent.VK_TAB;
		} else if (ev.getModifiers() == 4) {
			m_flags |= 8192;
			kc = KeyEvent.VK_ESCAPE;
		}
		if (m_table != null) {
			m_table.stopKey(new KeyEvent(m_table,
					KeyEvent.KEY_PRESSED, 0, 0, kc, (char) kc));
		}
	}

	@Override
	public void focusGained(FocusEvent event) {
	}

	public void focusLost(FocusEvent event) {
		stopCellEditing();
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
		doMouse(event, 0x40000);
	}

	public void mousePressed(MouseEvent event) {
		doMouse(event, 0x40000);
	}

	public void mouseExited(MouseEvent event) {
		doMouse(event, 0);
	}

	/**
	 * Only while the source lacks focus, sets table state bit 0x40000 on enter or press and clears
	 * it on exit.
	 */
	void doMouse(MouseEvent event, int enter) {
		Object o = event.getSource();
		if (o instanceof JComponent && !((JComponent) o).hasFocus()) {
			if (m_table != null) {
				m_table.m_stateBits = (m_table.m_stateBits & ~0x40000) | enter;
			}
		}
	}

	/**
	 * Set the style the text will be selected with on cell editing start.
	 */
	public void setSelectionStyle(int mode) {
		// Stores mode 0-3 in bits 8-9; start later turns it into a selection range.
		m_flags = (m_flags & ~0x300)
				| ((mode & 3) << 8);
	}

	public int getSelectionStyle() {
		return ((m_flags >> 8) & 3);
	}

	public void tableKey(KeyEvent e, boolean canStart) {
		int t = getType();
		if (t == 0 || t > 21) {
			return;
		}
		if (t == 21) {
			// A space stops editing, which toggles the check value; any other key cancels.
			canStart = e.getKeyChar() == ' ';
			doEvent(canStart);
			e.consume(); // handle bubble
			return;
		}
		int key;
		// Uses the key char, or the key code when there is no char; control characters and action
		// keys are dropped, but Delete and Backspace still pass.
		if ((key = e.getKeyChar()) == 0) {
			key = e.getKeyCode();
		}
		if (key != KeyEvent.VK_DELETE && key != KeyEvent.VK_BACK_SPACE
				&& (e.isActionKey() || key < 32)) {
			return;
		}
		// Input: start editing with this char
		if (!Character.isDefined((char) key)) {
			return;
		}
		if (m_comp instanceof JPVEdit) {
			((JPVEdit) m_comp).doKey((char) key, false); // clear & set char
			((JPVEdit) m_comp).fireChange();
			if (((JPVEdit) m_comp).hasFocus()) {
				((JPVEdit) m_comp).m_state |= 0x40000000;
			}
		}
	}

	public int getType() {
		return m_flags & 0x1f;
	}

	/**
	 * Start editing.
	 *
	 * @param how
	 *            bit 1: use selection style 2; greater than 1: request focus
	 */
	public void start(int how) {
		if ((m_flags & 0x1000) == 0) { // not yet editing
			if (m_comp instanceof JPVEdit) {
				JPVEdit ed = (JPVEdit) m_comp;
				int mode = getSelectionStyle();
				if ((how & 1) != 0) {
					mode = 2;
				}
				// An empty date or time field gets this text, which is then selected and deleted
				// through doKey.
				if (getType() >= 16
						&& getType() <= 20
						&& ed.getText().length() == 0) { // date
					ed.setText("1-1-10");
					ed.select(0, 1000);
					ed.doKey((char) KeyEvent.VK_DELETE, true);
				}
				if (how > 1) {
					ed.requestFocus();
				}
				// Mode 0 selects (0,0), mode 1 selects (1000,1000), mode 2 selects (0,2000) and
				// mode 3 selects (1000,3000).
				ed.select((mode & 1) * 1000, mode * 1000);
			} else if (m_comp instanceof JComboBox) {
				m_comp.requestFocus();
			}
		}
		m_flags |= 0x1000; // editing
	}

	public Object getCellEditorValue() {
		int t = getType();
		// Ends editing and notifies the listeners before the value is read.
		doEvent(true);
		if (t == 21) {
			return new Boolean(m_comp.isEnabled());
		}
		if (m_comp instanceof JComboBox) { // value at current edit
			return ((JComboBox) m_comp).getSelectedItem();
		}
		if (m_comp instanceof JPVEdit) {
			Object o = ((JPVEdit) m_comp).getValue();
			if (t == 1 && o == null) {
				o = "";
			}
			// For types up to 6, null or empty text gives null, so type 1 also returns null when
			// empty; type 3 returns its first character.
			if (t <= 6) {
				if (o == null) {
					return null;
				}
				if (o.toString().length() == 0) {
					return null;
				}
				if (t == 3) {
					return new Character(((String) o).charAt(0));
				}
			}
			return o;
		}
		return null;
	}

	/**
	 * Number of clicks before starting cell editing.
	 */
	public void setClicksToStart(int i) {
		// Keeps only values 0-3 in bits 10-11, so passing 4 stores 0.
		m_flags = (m_flags & ~0xc00)
				| ((i & 3) << 10);
	}

	public int getClicksToStart() {
		return (m_flags >> 10) & 3;
	}

	public boolean isCellEditable(EventObject event) {
		if (getType() >= 27) {
			return false;
		}
		if (getType() != 21 && (event instanceof MouseEvent)) {
			// The click count must equal the setting exactly: with 2, a single or triple click
			// does not start editing.
			return ((MouseEvent) event).getClickCount() != getClicksToStart() ? false
					: true; // start_edit
		}
		return true; // normal start cell_edit: InputEvent
	}

	public boolean shouldSelectCell(EventObject anEvent) {
		return false;
	}

	public boolean stopCellEditing() {
		return doEvent(true);
	}

	public void cancelCellEditing() {
		doEvent(false);
	}

	/**
	 * Send event from stop and cancel.
	 * 
	 * @param stop
	 *            : false=cancel
	 */
	protected boolean doEvent(boolean stop) {
		// When not editing, returns at once without notifying, so a second stop, for instance from
		// focusLost, does nothing.
		if ((m_flags & 0x1000) == 0) {
			return true;
		}
		if ((m_flags & 0x2000) != 0) { // canceled by action
			stop = false;
		}
		if (getType() == 21 && stop) {
			m_comp.setEnabled(!m_comp.isEnabled());
		}
		// The editing and cancel bits are cleared before the listeners run, so a nested stop or
		// cancel from a listener returns early.
		m_flags &= ~0x3000;
		Object[] lis = m_ls.getListenerList();
		ChangeEvent e = new ChangeEvent(this);
		// The listener array holds class and listener pairs, walked from the end so the latest
		// listener is called first.
		for (int i = lis.length - 2; i >= 0; i -= 2) {
			if (lis[i] == CellEditorListener.class) {
				if (stop) {
					((CellEditorListener) lis[i + 1]).editingStopped(e);
				} else {
					((CellEditorListener) lis[i + 1]).editingCanceled(e);
				}
			}
		}
		return true;
	}

	public void addCellEditorListener(CellEditorListener l) {
		if (l != null) {
			m_ls.add(CellEditorListener.class, l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l) {
		if (l != null) {
			m_ls.remove(CellEditorListener.class, l);
		}
	}

	/**
	 * Bind the editor to the table and load the cell value.
	 */
	@Override
	public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int column) {
		if (t instanceof JPVTable) {
			m_table = (JPVTable) t;
		}
		if (getType() == 21) { // do check vs object
			if (value == null) {
				value = "";
			}
			// A null value is treated as empty; only the text "true", in any case, enables the
			// label.
			m_comp.setEnabled(value.toString().equalsIgnoreCase("true"));
		}
		if (m_comp instanceof JComboBox) {
			((JComboBox) m_comp).setSelectedItem(value);
		}
		if (m_comp instanceof JPVEdit) {
			((JPVEdit) m_comp).setValue(value);
		}
		return m_comp;
	}
}
