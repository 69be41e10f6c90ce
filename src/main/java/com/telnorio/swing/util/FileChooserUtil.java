package com.telnorio.swing.util;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File choosers with one filter per extension.
 */
public class FileChooserUtil
{
	/**
	 * The description of each filter is the suffix itself, e.g. ".csv", so callers can append it
	 * to a chosen file name.
	 */
	public static JFileChooser createSaveFileChooser(String... extensions)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		for (final String extension : extensions)
		{
			chooser.addChoosableFileFilter(new FileFilter()
			{
				public boolean accept(File file)
				{
					return file.isDirectory() || file.getName().toLowerCase().endsWith(getDescription());
				}

				public String getDescription()
				{
					return "." + extension;
				}
			});
		}
		return chooser;
	}
}
