/*
 * Shows an about box. The constructor fills an icon label and a text label, sizes the dialog,
 * centres it on the owner and makes it visible at once. The content panel places those same two
 * labels side by side on white. No banner is shown, and the button panel holds a single OK button
 * that closes and disposes the dialog.
 */
package com.telnorio.swing;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.PartialEtchedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends StandardDialog 
{
	private static final long serialVersionUID = -8654960478354917534L;
	
	/**
	 * Both labels are created with the object and filled by the constructor, and
	 * createContentPanel lays out these same instances.
	 */
	private JLabel imageLabel = new JLabel();
	private JLabel contentLabel = new JLabel();
		
	public AboutDialog(Frame owner, String title, Icon icon, String contents, int width, int heigh) throws HeadlessException 
	{
		super(owner, title);
		
		imageLabel.setIcon(icon);
		contentLabel.setText(contents);

		setSize(width, heigh);
		setLocationRelativeTo(owner);
		setResizable(false);
		// The dialog is shown as the last step, after the labels and size are set, so it appears
		// with its content in place.
		setVisible(true);
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	@Override
	public JComponent createBannerPanel() 
	{
		return null;
	}

	public JComponent createContentPanel() 
	{
	    // Keeps the label's current font family but forces plain style at 12 points.
	    contentLabel.setFont(new Font(contentLabel.getFont().getFontName(), Font.PLAIN, 12));

		JPanel panel = new JPanel(new BorderLayout(20,5));
		panel.setBorder(BorderFactory.createEmptyBorder(0,20,5,10));
		panel.add(contentLabel, BorderLayout.CENTER);
		panel.add(imageLabel, BorderLayout.WEST);
		panel.setBackground(Color.WHITE);
	    
		return panel;
	}

	public ButtonPanel createButtonPanel() 
	{
		ButtonPanel buttonPanel;
		buttonPanel = new ButtonPanel();
		final JButton okButton = new JButton();
		buttonPanel.addButton(okButton, "AFFIRMATIVE");
		
		// The button text comes from the look and feel's OK label. Clicking records result 0,
		// hides the dialog and releases its resources.
		okButton.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) 
		{
			private static final long serialVersionUID = -3749948119124667519L;

			public void actionPerformed(ActionEvent e) 
			{
				setDialogResult(0);
				setVisible(false);
				dispose();
			}
		});
		
		// One action serves as the default action, the default-cancel action and the root pane's
		// default button, so confirming and cancelling both close the dialog through the same
		// code.
		setDefaultCancelAction(okButton.getAction());
		setDefaultAction(okButton.getAction());
		getRootPane().setDefaultButton(okButton);
		
		buttonPanel.setBorder(BorderFactory.createCompoundBorder(
			new PartialEtchedBorder(1, 1), 
			BorderFactory.createEmptyBorder(10,10,10,10)));
		return buttonPanel;
	}
}
