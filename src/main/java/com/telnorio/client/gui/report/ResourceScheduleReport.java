/*
 * Builds a resource schedule report as a pivot table, searchable by resource, routing or planned
 * order code over a working-time range. doSearchAction checks both dates, fetches rows from the
 * service and wraps them in a read-only table model. setupCalculatedTableModel appends year, month
 * and day columns split from StartDate and EndDate. setupPivotDataModel arranges site, location,
 * stage and code fields around the produced quantity. Each successful search installs a new pivot
 * pane in place of the previous one.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.converter.MonthNameConverter;
import com.jidesoft.converter.YearNameConverter;
import com.jidesoft.grid.CalculatedTableModel;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.SingleColumn;
import com.jidesoft.grouper.date.DateDayOfMonthGrouper;
import com.jidesoft.grouper.date.DateMonthGrouper;
import com.jidesoft.grouper.date.DateYearGrouper;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotField;
import com.jidesoft.pivot.PivotTablePane;
import com.telnorio.server.rmi.data.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class ResourceScheduleReport extends AbstractReport {

	private static final long serialVersionUID = -4609352567837417676L;
	
	/**
	 * Only the selected index reaches the service, so the insertion order in initialize defines
	 * the search type values 0, 1 and 2; before initialize the box has no items.
	 */
	private JComboBox searchTypeCB = new JComboBox();
	
	public ResourceScheduleReport(){
		super();
		setTitle(translate("Report.ResourceSchedule.Title"));
	}
	
	@Override
	public void updateView(Object... params) {

	}

	@Override
	public void initialize() throws Exception {
		JPanel searchPanel = createSearchPanel();
		
		// Index 0 is resource code, 1 routing code and 2 planned order code; index 0 is selected
		// by default.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.insertElementAt(translate("CD.Resource"), 0);
		model.insertElementAt(translate("CD.Routing"), 1);
		model.insertElementAt(translate("CD.PlannedOrder"), 2);
		searchTypeCB.setModel(model);
		searchTypeCB.setSelectedIndex(0);
		searchTypeCB.setPreferredSize(new Dimension(100,23));
		searchTypeCB.setMaximumSize(new Dimension(100,23));
		
		searchPanel.add(searchTypeCB);
		searchPanel.add(Box.createRigidArea(new Dimension(3,0)));
		searchPanel.add(searchTF);
		searchPanel.add(Box.createRigidArea(new Dimension(10,0)));
		// The "WorkingTime" label sits directly before the calendar filter, marking the date range
		// as working time.
		searchPanel.add(new JLabel(translate("WorkingTime")+": "));
		searchPanel.add(createCalendarFilter());
		searchPanel.add(Box.createRigidArea(new Dimension(5,0)));
		searchPanel.add(searchBT);
		searchPanel.add(Box.createRigidArea(new Dimension(20,0)));
		searchPanel.add(saveExcelBT);
		contentPanel.add(searchPanel, BorderLayout.NORTH);
		
		loadPlanZoneData();
	}

	@Override
	protected void doSearchAction() {
		 setWaitCursor();
	        try {
	        	// parameter
	        	int searchType = searchTypeCB.getSelectedIndex();
	            String searchCode = searchTF.getText();
	            String from = getFromDate();
	            String to = getToDate();
	            // Trailing empty strings are dropped by split, so "a/b/c" has 3 parts while "a/b/"
	            // has 2 and "" has 1; either date failing the three-part test stops the search.
	            int fromLeng = from.split("/").length;
	            int toLeng = to.split("/").length;
	            if(fromLeng != 3 || toLeng != 3) {
        			setStatusText(translate("Error.Date"));
        			// The early return skips the setDefaultCursor at the end of the method, so the
        			// cursor is reset here first.
        			setDefaultCursor();
        			return;
        		}
	            setStatusText("");        
	            
	            // search
	            final TableDataModel reportData = getService().getResourceScheduleReport(searchType, searchCode, from, to);
	            // Column types are fixed by position: 6 and 7 report Date, 8 reports Double and
	            // the rest String. These indices must change if the service reorders its columns.
	            // No cell is editable.
	            final CalculatedTableModel ctm = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(reportData.getData(), reportData.getColumnIdentifiers()) {
					private static final long serialVersionUID = 3688302873169239752L;

					@Override
	                public Class<?> getColumnClass(int columnIndex) {
						switch(columnIndex) {
						case 6: case 7:
		        			return Date.class;
		        		case 8:
		        			return Double.class;
		        		default:
		        			return String.class;
						}
	                }
					public boolean isCellEditable(int row, int column) {
		        		return false;
		        	}
	            });
	            
	            final PivotDataModel pivotDataModel = setupPivotDataModel(ctm);

	            // The old pane is detached before pivotTablePane is replaced, and the new one is
	            // attached once configured.
	            detachPivotTable();
	            pivotTablePane = new PivotTablePane(pivotDataModel);
	    		pivotTablePane.setFieldChooserVisible(false);
	    		pivotTablePane.autoResizeAllColumns();
	    		setTotalCellCtyle(pivotDataModel);
	    		attachPivotTable();
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	            setStatusText(e.toString());
	        }
	        setDefaultCursor();
	}

	/**
	 * Every source column is kept, then six SingleColumns are added. Each runs StartDate or
	 * EndDate through a year, month or day-of-month grouper under names such as "Month(End)",
	 * which setupPivotDataModel relies on.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel ctm = new CalculatedTableModel(tableModel);

		ctm.addAllColumns();
        
		ctm.addColumn(new SingleColumn(tableModel, "StartDate", "Year(Start)", new DateYearGrouper()));
		ctm.addColumn(new SingleColumn(tableModel, "StartDate", "Month(Start)", new DateMonthGrouper()));
        ctm.addColumn(new SingleColumn(tableModel, "StartDate", "Day(Start)", new DateDayOfMonthGrouper()));
        
        ctm.addColumn(new SingleColumn(tableModel, "EndDate", "Year(End)", new DateYearGrouper()));
        ctm.addColumn(new SingleColumn(tableModel, "EndDate", "Month(End)", new DateMonthGrouper()));
        ctm.addColumn(new SingleColumn(tableModel, "EndDate", "Day(End)", new DateDayOfMonthGrouper()));

		return ctm;
	}
	
	/**
	 * Site, Location, Stage, ResourceCD and RouteCD share one area type with indices 1 to 5, so
	 * their order there follows that sequence. All five use subtotal type 1.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel ctm) {
		PivotDataModel pivotDataModel = new PivotDataModel(ctm);
		PivotField field = null;
        
        field = pivotDataModel.getField("Site");
    	field.setAreaType(0);
    	field.setAreaIndex(1);
    	field.setSubtotalType(1);
    	
    	field = pivotDataModel.getField("Location");
    	field.setAreaType(0);
    	field.setAreaIndex(2);
    	field.setSubtotalType(1);
    	
    	field = pivotDataModel.getField("Stage");
    	field.setAreaType(0);
    	field.setAreaIndex(3);
    	field.setSubtotalType(1);
        
    	field = pivotDataModel.getField("ResourceCD");
    	field.setAreaType(0);
    	field.setAreaIndex(4);
    	field.setTitle(translate("CD.Resource"));
    	field.setSubtotalType(1);
    	
    	field = pivotDataModel.getField("RouteCD");
    	field.setAreaType(0);
    	field.setAreaIndex(5);
    	field.setTitle(translate("CD.Routing"));
    	field.setSubtotalType(1);
    	
    	// The start-date parts share another area type with indices 1 to 3, and each gets subtotal
    	// type 2 with a one-element custom subtotal array holding zero.
    	field = pivotDataModel.getField("ProducedQty");
    	field.setAreaType(3);
    	field.setAreaIndex(1);
    	field.setTitle(translate("Qty.Produced"));

    	field = pivotDataModel.getField("Year(Start)");
    	field.setAreaType(1);
    	field.setConverterContext(YearNameConverter.CONTEXT);
    	field.setAreaIndex(1);
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
        
    	field = pivotDataModel.getField("Month(Start)");
    	field.setAreaType(1);
    	field.setConverterContext(MonthNameConverter.CONTEXT);
    	field.setAreaIndex(2);
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
    	
    	field = pivotDataModel.getField("Day(Start)");
    	field.setAreaType(1);
    	field.setAreaIndex(3);
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
    	
    	// The end-date parts and POCD get converters, subtotals or a title but no area type, so
    	// where they appear is left to the model.
    	field = pivotDataModel.getField("Year(End)");
    	field.setConverterContext(YearNameConverter.CONTEXT);
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
        
    	field = pivotDataModel.getField("Month(End)");
    	field.setConverterContext(MonthNameConverter.CONTEXT);
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
    	
    	field = pivotDataModel.getField("Day(End)");
    	field.setSubtotalType(2);
        field.setCustomSubtotals(new int[1]);
    	
    	field = pivotDataModel.getField("POCD");
    	field.setTitle(translate("CD.PlannedOrder"));
    	
    	// calculate is called last so that all field settings above are in place when the pivot is
    	// computed.
    	pivotDataModel.calculate();
    	return pivotDataModel;
	}
}
