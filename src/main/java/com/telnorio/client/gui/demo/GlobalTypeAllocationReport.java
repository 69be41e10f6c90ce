/*
 * Report panel that fetches a table from the service without arguments, groups it on column 3 and
 * displays it in a reused grid. Everything happens in updateView. initialize and doSearchAction
 * are empty overrides, so only another updateView call brings fresh data.
 */
package com.telnorio.client.gui.demo;

import com.telnorio.client.gui.report.AbstractReport;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.table.GridTable;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

public class GlobalTypeAllocationReport extends AbstractReport
{
	private static final long serialVersionUID = 6689657404669399621L;

	/**
	 * One grid per panel, given new header and data on each updateView call.
	 */
	protected GridTable table = new GridTable();
	
	public GlobalTypeAllocationReport()
	{
		super( "Global 규격 별 물량 배분 결과" );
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
			// Has no parameters; the values passed to updateView have no effect on it.
			TableDataModel td = getService().getGlobalTypeAllocReport();
	
			table.setColumnHeader( td.getColumnIdentifiers() );
			table.setData( td.getData() );
			table.setGroupingIndex( 3 );
			
			// Bound comes from the header just set, so every returned column is widened; nine
			// columns mean nine widths of 100.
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
		
		// Runs after success and after a caught exception, ending the wait cursor set at the
		// start.
		setDefaultCursor();
	}

	@Override
	public void initialize() throws Exception
	{
		
	}

}
