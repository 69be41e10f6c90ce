/*
 * Base dialog that splits its real content pane into an inner panel for subclass content and a
 * right-aligned button row at the bottom. Once an image is set, it also adds an image column on
 * the left. Overriding getContentPane sends subclass additions to the inner panel, while the class
 * itself uses super.getContentPane for its own layout. As a Colleague it forwards changes and
 * service lookups to a Mediator, which must be set with setMediator before changedNotify or
 * getService is called.
 */
package com.telnorio.swing;

import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.server.RMIService;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class AbstractDialog extends JDialog implements Colleague 
{
	private static final long serialVersionUID = -667232415396555675L;

	protected Logger logger = Logger.getLogger("com.telnorio.client.gui.dialog");
	
	private JPanel contentPanel = new JPanel(new BorderLayout());
	private JPanel buttonPanel = new JPanel();
	private JLabel imageLabel;
	
	private Mediator mediator;
	private boolean separator;
	
	public AbstractDialog(Frame frame, String title, boolean modal) throws HeadlessException 
	{
		this(frame, title, modal, true);
	}
	
	public AbstractDialog(Frame frame, String title, boolean modal, boolean separator) throws HeadlessException
	{
		super(frame, title, modal);
		// Assigned before createButtonPanel runs below, because that method reads it to decide
		// whether to add the separator border.
		this.separator = separator;
		super.getContentPane().add(contentPanel, BorderLayout.CENTER);
		// buttonPanel already exists here, because field initializers run after the JDialog
		// constructor returns and before this body continues.
		super.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}
	
	/* (non-Javadoc)
	 * @see com.telnorio.swing.Colleague#setMediator(com.telnorio.swing.Mediator)
	 */
	public void setMediator(Mediator mediator) 
	{
		this.mediator = mediator;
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

	public void setWaitCursor()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public void setDefaultCursor()
	{
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	public void show(Frame frame, int width, int height)
	{
		setSize(width, height);
		// Centred on the given frame. For a modal dialog the next call blocks until the dialog is
		// closed.
		setLocationRelativeTo(frame);
		setVisible(true);
	}
	
	public void addButton(JButton button) 
	{
	    buttonPanel.add(button);
	}

	// Subclasses fill the inner panel; the real content pane also holds the button and image panels.
	@Override
	public Container getContentPane() 
	{
		return contentPanel;
	}

	public void setImage(Icon image) 
	{
		// The image panel is built and added only on the first call; later calls just replace the
		// icon.
		if (imageLabel == null) 
		{
			imageLabel = new JLabel();
			JPanel imagePanel = new JPanel(new BorderLayout());
			imagePanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			imagePanel.add(imageLabel, BorderLayout.CENTER);
			super.getContentPane().add(imagePanel, BorderLayout.WEST);
		}
		imageLabel.setIcon(image);
	}

	protected RMIService getService()
	{
		return mediator.getService();
	}

	private JPanel createButtonPanel()
	{
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// The glue goes first, so buttons added later by addButton are pushed to the right end of
		// the row.
		buttonPanel.add(Box.createHorizontalGlue());
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(buttonPanel, BorderLayout.SOUTH);
		
		if (separator)
			panel.setBorder(new PartialEtchedBorder(1, 1));
		
		return panel;
	}
}
