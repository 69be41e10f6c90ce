/*
 * JIDE status bar holding a stretching progress item followed by time, memory and resize items.
 * Its setters forward status text and progress to the progress item.
 */
package com.telnorio.swing;

import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ProgressStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.status.StatusBar;
import com.jidesoft.status.TimeStatusBarItem;

public class DefaultStatusBar extends StatusBar
{
	private static final long serialVersionUID = 2809080051050362159L;

	protected final ProgressStatusBarItem progress = new ProgressStatusBarItem();
	
	public DefaultStatusBar()
	{
		super();
		// initialize is overridable and runs inside the constructor, so an override executes
		// before the subclass's own field initializers.
		initialize();
	}
	
	protected void initialize()
	{
		add(progress, "vary");
		add(new TimeStatusBarItem(), "flexible");
		add(new MemoryStatusBarItem(), "flexible");
		add(new ResizeStatusBarItem(), "flexible");
	}
	
	protected void setStatus(String status)
	{
		progress.setStatus(status);
	}
	
	protected void setProgressStatus(String message)
	{
		progress.setProgressStatus(message);
	}
	
	protected void setIndeterminate(boolean interminate)
	{
		progress.setIndeterminate(interminate);
	}
	
	protected void setProgress(int percent)
	{
		progress.setProgress(percent);
	}
}
