/*
 * Stand-in for the JIDE editor class CodeEditor (commercial, not on any registry): a scrolling,
 * unwrapped monospaced text editor that colours the tokens its TokenMarker finds and draws its
 * column guides.
 */
package com.jidesoft.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import com.jidesoft.editor.tokenmarker.TokenMarker;

public class CodeEditor extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final Color[] TOKEN_COLORS = { Color.BLACK, new Color(0, 128, 0), new Color(160, 0, 160), new Color(0, 0, 192) };

	private final List<ColumnGuide> guides = new ArrayList<ColumnGuide>();
	private TokenMarker tokenMarker;
	private boolean recolorPending;

	private final JTextPane textPane = new JTextPane() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean getScrollableTracksViewportWidth() {
			return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			int charWidth = getFontMetrics(getFont()).charWidth('m');
			g.setColor(Color.LIGHT_GRAY);
			for (ColumnGuide guide : guides) {
				int x = getInsets().left + guide.column * charWidth;
				g.drawLine(x, 0, x, getHeight());
			}
		}
	};

	public CodeEditor() {
		super(new BorderLayout());
		textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		textPane.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				scheduleRecolor();
			}

			public void removeUpdate(DocumentEvent e) {
				scheduleRecolor();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		add(new JScrollPane(textPane), BorderLayout.CENTER);
	}

	public void setTokenMarker(TokenMarker tokenMarker) {
		this.tokenMarker = tokenMarker;
		scheduleRecolor();
	}

	public void addColumnGuide(ColumnGuide guide) {
		guides.add(guide);
		textPane.repaint();
	}

	public void setText(String text) {
		textPane.setText(text);
		textPane.setCaretPosition(0);
	}

	public String getText() {
		return textPane.getText();
	}

	/** Colours after the edit, as a document cannot be changed while it notifies. */
	private void scheduleRecolor() {
		if (recolorPending)
			return;
		recolorPending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				recolorPending = false;
				recolor();
			}
		});
	}

	private void recolor() {
		StyledDocument doc = textPane.getStyledDocument();
		String text;
		try {
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			return;
		}
		doc.setCharacterAttributes(0, text.length(), style(0), true);
		if (tokenMarker == null)
			return;
		for (int[] token : tokenMarker.markTokens(text))
			doc.setCharacterAttributes(token[0], token[1], style(token[2]), true);
	}

	private static SimpleAttributeSet style(int type) {
		SimpleAttributeSet set = new SimpleAttributeSet();
		StyleConstants.setForeground(set, TOKEN_COLORS[type]);
		StyleConstants.setBold(set, type == TokenMarker.KEYWORD);
		StyleConstants.setItalic(set, type == TokenMarker.COMMENT);
		return set;
	}
}
