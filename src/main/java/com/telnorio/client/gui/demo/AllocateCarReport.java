/*
 * Report panel that loads one table from the service, using a fixed string argument, and shows it
 * in a reused grid. All the work happens in updateView. initialize and doSearchAction are empty,
 * so each updateView call reloads the data from the service.
 */
package com.telnorio.client.gui.demo;

import com.telnorio.client.gui.report.AbstractReport;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.table.GridTable;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

public class AllocateCarReport extends AbstractReport
{
	private static final long serialVersionUID = -4517799510348190220L;

	/**
	 * Built once per panel and refilled by every updateView call rather than replaced.
	 */
	protected GridTable table = new GridTable();
	
	public AllocateCarReport()
	{
		super("배차수요");
	}

	@Override
	public void initialize() throws Exception
	{
	}

	@Override
	protected void doSearchAction()
	{
		
	}

	@Override
	public void updateView( Object... values )
	{
		setWaitCursor();
		
		try
		{
			// The argument is fixed, so any values passed to updateView have no effect on what is
			// fetched.
			TableDataModel td = getService().getAllocateCarReport("수송_*");
			
			table.setColumnHeader( td.getColumnIdentifiers() );
			table.setData( td.getData() );
			table.setGroupingIndex( 2 );
			
			// Runs after the header is set, so it covers every column the service returned: eight
			// columns get eight widths of 100.
			for( int i=0; i<table.getColumnCount(); i++ )
				table.setColumnWidth( i, 100 );
			
			contentPanel.add( table, BorderLayout.CENTER );
		}
		catch( Exception ex )
		{
			// A failure is printed and shown to the user; the cursor below is still reset, and no
			// table is added.
			ex.printStackTrace();
			JOptionPane.showMessageDialog( contentPanel, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE );
		}
		
		// Reached after success and after a caught exception alike, so the wait cursor set at the
		// start is cleared in both cases.
		setDefaultCursor();
	}
}
