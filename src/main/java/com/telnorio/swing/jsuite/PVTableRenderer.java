/*
 * Renders table cells as a JLabel whose alignment and Format come from a 5-bit type code. Its
 * setFont, setBackground, setForeground and setBorder only store column-level overrides, which
 * getTableCellRendererComponent applies on each call; the ...Immediatly methods go straight to the
 * label. Each render picks the font, colours, border and value from the JPVTable's style and state
 * bits, the selection and focus, the per-row colours and the alternating background, and keeps the
 * value in m_o. paintComponent then draws the label and can add an underline or, for type 21, a
 * check box icon.
 */
package com.telnorio.swing.jsuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class PVTableRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 4165485640482809994L;

	/**
	 * Padding for cells after the first column.
	 */
	private static final Insets CELL_INSETS = new Insets(0, 5, 0, 5);

	public Format m_format; // format for cell values
	public Color m_back; // custom back color
	public Color m_fore; // custom fore color
	public Border m_bodr; // border tableColumn
	public Font m_font; // specific font
	protected int m_type; // cell type
	public int m_length = 2; // DateFormat style for types 17 and 20
	protected boolean m_null; // draw checkbox for null values

	protected int m_line = 10;

	protected transient JCheckBox m_but;
	/**
	 * getText reads this value, and the label UI paints getText, so the shown text comes from here
	 * without setText.
	 */
	protected transient Object m_o; // last object painted
	protected transient Map<Integer, Color> m_indexColorMap = new HashMap<Integer, Color>();

	/**
	 * Initialize renderer using type.
	 */
	public PVTableRenderer(int type) {
		// The label constructor's updateUI call reaches the empty override below, so the UI is
		// installed here; installing it calls the overridden setters, which is why the three
		// fields are reset to null afterwards.
		super.updateUI();
		m_font = null;
		m_back = null;
		m_fore = null;
		super.setOpaque(true);
		setType(type); // format and align
	}

	public void setRowColorInformation(int row, Color color) {
		m_indexColorMap.put(row, color);
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Get the textual base of the current text.
	 */
	public String getText() {
		return (m_o == null ? "" : m_o.toString());
	}

	public Format getFormat() {
		return m_format;
	}

	public void setFormat(Format format) {
		m_format = format;
	}

	/**
	 * Font used when next rendering this column; null uses the table font.
	 */
	public void setFont(Font aFont) {
		m_font = aFont; // use font when next rendering this column
	}

	public void setFontImmediatly(Font i_font) {
		super.setFont(i_font);
	}

	public void setBackground(Color color) {
		m_back = color; // otherwise use included table_background alternating
	}

	public void setBackgroundImmediatly(Color color) {
		super.setBackground(color);
	}

	public void setForeground(Color color) {
		m_fore = color; // otherwise use table_foreground
	}

	/**
	 * Border is installed when rendering this column.
	 */
	public void setBorder(Border i_border) {
		m_bodr = i_border; // otherwise use table cellBorder
	}

	public int getType() {
		return m_type;
	}

	public void setType(int vt) {
		// Types 7-15 align right and 16-25 and 27 up align centre; 26 aligns left, and of the rest
		// only 3 is centred.
		m_type = vt &= 0x1f;
		// Rebuilds m_format for the default locale; types not listed in setLocale keep their
		// previous format.
		setLocale(null);
		if (vt > 6
				&& vt != 26) {
			vt = vt < 16 ? RIGHT : CENTER;
		} else {
			vt = vt == 3 ? CENTER
					: LEFT;
		}
		super.setHorizontalAlignment(vt);
	}

	public void setLocale(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		super.setLocale(locale);
		switch (m_type & 0x1f) {
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 14:
			m_format = NumberFormat.getInstance(locale);
			break;
		case 13:
			m_format = NumberFormat.getPercentInstance(locale);
			break;
		case 15:
			m_format = NumberFormat.getCurrencyInstance(locale);
			break;
		case 16:
		case 18:
			m_format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
					DateFormat.MEDIUM, locale);
			break;
		case 17:
			// m_length takes effect only when setLocale or setType runs again.
			m_format = DateFormat.getDateInstance(m_length, locale);
			break;
		case 19:
			m_format = DateFormat.getDateInstance(DateFormat.FULL, locale);
			break;
		case 20:
			m_format = DateFormat.getTimeInstance(m_length, locale);
			break;
		}
	}

	/**
	 * Draw null checkbox when object is null.
	 */
	public void setNullCheckbox(boolean yes) {
		m_null = yes;
	}

	public boolean getNullCheckbox() {
		return m_null;
	}

	/**
	 * Draw a line under the text, offset by gap; 10 or more draws no line.
	 */
	public void setLine(int gap) {
		m_line = gap;
	}

	public int getLine() {
		return m_line;
	}

	@Override // renderer keeps its UI
	public void updateUI() {
	}

	@Override
	protected void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
		} catch (Exception e) {
		}
		try {
			Icon i = null;
			int z = getWidth(), zz;
			if (m_line < 10) { // line under text
				String s = getText();
				if (s.length() > 0) {
					Insets in = getInsets();
					z -= in.left + in.right;
					g.setColor(getForeground());
					FontMetrics fm = g.getFontMetrics();
					zz = 1;
					int w = fm.stringWidth(s);
					if (w > z) {
						w = z;
					}
					if (getHorizontalAlignment() == RIGHT) {
						zz = z - w;
					}
					if (getHorizontalAlignment() == CENTER) {
						zz = (z - w) / 2;
					}
					zz += in.left;
					// The underline y is ascent plus top inset plus half of (inner height minus
					// ascent plus m_line); for height 20, no insets, ascent 12 and m_line 2 that
					// is 17.
					z = fm.getAscent();
					z += in.top
							+ (getHeight() - (in.top + in.bottom) - z + m_line)
							/ 2;
					g.drawLine(zz, z, zz + w, z);
				}
			}
			if (getType() == 21
					&& (m_o != null || getNullCheckbox())) {
				i = UIManager.getIcon("CheckBox.icon");
				// Places the box assuming a 12-pixel icon, painted for the m_but check box state.
				i.paintIcon(m_but, g, (z - 12) / 2,
						(getHeight() - 12) / 2);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		int flags = ((JPVTable) table).m_styleBits;
		boolean looks = false;
		// Style bit 0x100 ignores selection and focus; when bit 0x200 is also clear the cell is
		// drawn black on white with no border.
		if ((flags & 0x100) != 0) {
			hasFocus = isSelected = false;
			if ((flags & 0x200) == 0) {
				looks = true;
			}
		}
		int type = getType();
		super.setFont(m_font == null ? type == 27 ? UIManager
				.getFont("TableHeader.font") : table.getFont() : m_font);
		Color c = looks ? Color.black : m_fore;
		super.setForeground(hasFocus ? ((JPVTable) table).getFocusCellForeground() : isSelected ? table
				.getSelectionForeground() : c == null ? (type == 27 ? UIManager
				.getColor("TableHeader.foreground") : table.getForeground())
				: c);
		// A per-row colour wins unless the row is selected; a null result here falls back to
		// m_back, then to the alternating backgrounds.
		c = m_indexColorMap.get(row);
		if (c == null) {
			c = looks ? Color.white : hasFocus ? ((JPVTable) table).getFocusCellBackground() : isSelected ? table
					.getSelectionBackground() : null;
		} else {
			c = isSelected ? table.getSelectionBackground() : c;
		}
		Border b = null;
		if (!looks) {
			if (type == 27) {
				b = m_bodr;
				if (b == null) {
					b = UIManager.getBorder("TableHeader.cellBorder");
				}
			} else {
				b = hasFocus ? ((JPVTable) table).getFocusCellBorder() : m_bodr;
			}
		}
		// Cells after the first column get 5 pixels of left and right padding inside the border.
		super.setBorder(column == 0 ? b : new CompoundBorder(new EmptyBorder(
				CELL_INSETS), b));
		Icon im = null;
		if (type == 21) { // check box
			isSelected = false;
			if (m_but == null) {
				m_but = new JCheckBox();
			}
			// Null or empty means no box unless m_null is set; otherwise the value becomes the
			// check state and the text becomes empty.
			if (value == null || "".equals(value)) {
				value = null;
			} else {
				isSelected = value instanceof Boolean ? ((Boolean) value)
						.booleanValue() : new Boolean(value.toString())
						.booleanValue();
				value = "";
			}
			m_but.setSelected(isSelected);
		} else if (type == 28) { // icons
			if (value instanceof Icon) {
				im = (Icon) value;
			}
			value = null;
		} else {
			if (m_format != null && value != null) {
				try {
					// If formatting throws, the unformatted value is shown.
					value = m_format.format(value);
				} catch (Exception e) {
				}
			}
			// When either state bit in 0x1800000 is set, the shown value is replaced by an
			// 11-letter string built from 5-bit groups of the chosen constant.
			if ((column = ((JPVTable) table).m_stateBits & 0x1800000) != 0) {
				String s = "";
				long l = column == 0x800000 ? 34555749885939838L
						: 16123002742581525L;
				for (int i = 0; i < 11;) {
					s += (char) ('A' + ((l >> 5 * i++) & 31));
				}
				value = s;
			}
		}
		super.setIcon(im);
		m_o = value;
		if (c == null && (c = m_back) == null) {
			if (type == 27) {
				c = UIManager.getColor("TableHeader.background");
			} else {
				if (!looks) {
					column = ((JPVTable) table).getBackground2Delta();
					// With delta d, rows where row % (d+1) equals d use the second background; for
					// d=1 that is rows 1, 3, 5, and d=0 never uses it.
					looks = column == 0 || row % (column + 1) != column;
				}
				c = looks ? table.getBackground() : ((JPVTable) table)
						.getBackground2();
			}
		}
		super.setBackground(c);
		return this;
	}
}
