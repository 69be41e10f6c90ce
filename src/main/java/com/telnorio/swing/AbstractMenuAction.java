/*
 * Action base whose setters store the name, mnemonic, accelerator, icon and tooltip under the
 * standard Action keys, where menu items and buttons built from the action read them.
 */
package com.telnorio.swing;

import com.telnorio.swing.image.ImageFactory;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public abstract class AbstractMenuAction extends AbstractAction 
{
	private static final long serialVersionUID = -8467968502974114292L;

	public void setActionName(String name)
	{
		putValue(NAME, name);
	}

	public void setMnemonic(int mnemonic)
	{
		putValue(MNEMONIC_KEY, mnemonic);
	}

	public void setAcceleratorKey(KeyStroke key)
	{
		putValue(ACCELERATOR_KEY, key);
	}

	public void setIcon(String iconName)
	{
		putValue(SMALL_ICON, ImageFactory.getImageIcon(iconName));
	}

	public void setTooltip(String tooltip)
	{
		putValue(SHORT_DESCRIPTION, tooltip);
	}
}
