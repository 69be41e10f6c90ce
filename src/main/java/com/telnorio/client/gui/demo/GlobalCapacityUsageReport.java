/*
 * Report panel that asks the service for one table with no arguments, groups it on column 1 and
 * shows it in a reused grid. All the loading happens in updateView. initialize and doSearchAction
 * do nothing, so the data is fetched again on each updateView call.
 */
package com.telnorio.client.gui.demo;

import com.telnorio.client.gui.report.AbstractReport;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.table.GridTable;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;

public class GlobalCapacityUsageReport extends AbstractReport
{
	private static final long serialVersionUID = -8262265321885518966L;

	/**
	 * Created once with the panel and refilled on each updateView call.
	 */
	protected GridTable table = new GridTable();
	
	public GlobalCapacityUsageReport()
	{
		super( "Global 공장 별 캐퍼 사용 결과 보고서" );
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
			// No arguments are passed, so the values given to updateView are ignored.
			TableDataModel td = getService().getGlobalCapacityUsageReport();
	
			table.setColumnHeader( td.getColumnIdentifiers() );
			table.setData( td.getData() );
			table.setGroupingIndex( 1 );
			
			// Uses the column count left by the header just set; a five-column result gets five
			// widths of 120, wider than the sibling reports.
			for( int i=0; i<table.getColumnCount(); i++ )
				table.setColumnWidth( i, 120 );
			
			contentPanel.add( table, BorderLayout.CENTER );
		}
		catch( Exception ex )
		{
			// A failure is printed and shown to the user; the cursor below is still reset, and no
			// table is added.
			ex.printStackTrace();
			JOptionPane.showMessageDialog( contentPanel, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE );
		}
		
		// Runs on success and after a caught exception, so the wait cursor never stays after a
		// handled failure.
		setDefaultCursor();
	}

	@Override
	public void initialize() throws Exception
	{
		
	}
	

}
