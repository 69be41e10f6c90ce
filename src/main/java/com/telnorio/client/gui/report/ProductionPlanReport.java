/*
 * Builds a production plan pivot report showing produced quantities per product group and product
 * over calendar periods. initialize lays out an item code field, a date range filter and the
 * search and Excel buttons, then loads plan zone data. doSearchAction checks that both dates have
 * three slash-separated parts, fetches rows from the service and wraps them in a read-only typed
 * table model. setupCalculatedTableModel adds year, quarter, month, week and day columns derived
 * from ProducedDate. setupPivotDataModel arranges product fields, the quantity and those date
 * fields into pivot areas with subtotals, and a finally block resets the cursor on every path.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.converter.MonthNameConverter;
import com.jidesoft.converter.QuarterNameConverter;
import com.jidesoft.converter.YearNameConverter;
import com.jidesoft.grid.CalculatedTableModel;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.SingleColumn;
import com.jidesoft.grouper.date.DateDayOfMonthGrouper;
import com.jidesoft.grouper.date.DateMonthGrouper;
import com.jidesoft.grouper.date.DateQuarterGrouper;
import com.jidesoft.grouper.date.DateWeekOfYearGrouper;
import com.jidesoft.grouper.date.DateYearGrouper;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.telnorio.server.rmi.data.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class ProductionPlanReport extends AbstractReport {
	private static final long serialVersionUID = 7311594449280126148L;

	public ProductionPlanReport() {
		setTitle(translate("Report.ProductionPlan.Title"));
	}
	
	@Override
	public void initialize() throws Exception {
		JPanel panel = createSearchPanel();
		
		// Controls appear left to right in add order; the rigid areas add fixed gaps of 10, 5 and
		// 20 pixels.
		panel.add(new JLabel(translate("CD.Item") + ": "));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(createCalendarFilter());
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(saveExcelBT);
		
		contentPanel.add(panel, BorderLayout.NORTH);
		
		// Called after the search bar has been added to the content panel.
		loadPlanZoneData();
	}

	/**
	 * Does nothing; the view is only rebuilt by doSearchAction.
	 */
	@Override
	public void updateView(Object... param) {
	}

	@Override
	protected void doSearchAction() {
		setWaitCursor();
		
		try {
			// The item code is passed to the service exactly as typed, without trimming.
			String itemCode = searchTF.getText();
			String from = getFromDate();
			String to = getToDate();
			
			// split("/") drops trailing empty pieces, so "a/b/c" yields 3 and passes, while "a/b/"
			// yields 2 and is rejected.
			int fromLeng = from.split("/").length;
			int toLeng = to.split("/").length;
			if(fromLeng != 3 || toLeng != 3) {
				setStatusText(translate("Error.Date"));
				// Returning inside the try still runs the finally block below.
				setDefaultCursor();
				return;
			}
			
			// Clears any earlier error message once the dates are accepted.
			setStatusText("");
			
			TableDataModel reportData = getService().getProductionPlanReport(itemCode, from, to);
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(reportData.getData(), reportData.getColumnIdentifiers()) {
						private static final long serialVersionUID = 3688302873169239752L;
		
						// Columns 0 and 1 are reported as String, column 2 as Date and column 3 as
						// Double. Any later column uses the superclass's class. The Date type lets
						// the date groupers and the sorter treat column 2 as a date, and the
						// Double type lets the pivot treat column 3 as a number.
						public Class<?> getColumnClass(final int columnIndex) {
							Class<?> result = null;
							switch (columnIndex) {
							case 0: // ProductGroupCD
							case 1: // ProductCD
								result = String.class;
								break;
							case 2: // ProducedDate
								result = Date.class;
								break;
							case 3: // ProducedQty
								result = Double.class;
								break;
								
							default:
								result = super.getColumnClass(columnIndex);
								break;
							}
							return result;
						}
		
						// Every cell is read-only, because the table only displays report results.
						public boolean isCellEditable(int row, int column) {
							return false;
						}
					});
			
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			// The old pane is detached while pivotTablePane still refers to it; the replacement is
			// built, resized and styled before it is attached.
			detachPivotTable();
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			setStatusText(ex.toString());
		} finally {
			// Resets the cursor after a normal finish, the early return and any caught exception
			// alike.
			setDefaultCursor();
		}
		
	}

	/**
	 * The derived columns are named Year, Quarter, Month, Week and Day; setupPivotDataModel looks
	 * up exactly these names, so renaming one here means renaming it there too.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		
		// Keeps every source column available to the pivot by its identifier, alongside the
		// derived date columns appended next.
		calculatedTableModel.addAllColumns();		
		
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ProducedDate", "Year", new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ProducedDate", "Quarter", new DateQuarterGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ProducedDate", "Month", new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ProducedDate", "Week", new DateWeekOfYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ProducedDate", "Day", new DateDayOfMonthGrouper()));		

		return calculatedTableModel;
	}
	
	/**
	 * Fields sharing an area type are ordered by area index. ProductGroupCD and ProductCD share
	 * type 0 at indexes 1 and 2, and Year, Month and Day share type 1 at indexes 1 to 3. Quarter
	 * and Week share type 2 at indexes 1 and 2, and ProducedQty alone takes type 3. calculate runs
	 * only after every field is set.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		
		// ProductGroupCD
		pivotDataModel.getField("ProductGroupCD").setAreaType(0);
		pivotDataModel.getField("ProductGroupCD").setAreaIndex(1);
		pivotDataModel.getField("ProductGroupCD").setTitle(translate("CD.ProductGroup"));
		// Only ProductGroupCD gets subtotal type 1; the date fields below all use subtotal type 2
		// with a custom subtotal list.
		pivotDataModel.getField("ProductGroupCD").setSubtotalType(1);
		
		// ProductCD
		pivotDataModel.getField("ProductCD").setAreaType(0);
		pivotDataModel.getField("ProductCD").setAreaIndex(2);
		pivotDataModel.getField("ProductCD").setTitle(translate("CD.Product"));
		
		// ProducedQty
		pivotDataModel.getField("ProducedQty").setAreaType(3);
		pivotDataModel.getField("ProducedQty").setAreaIndex(1);
		pivotDataModel.getField("ProducedQty").setTitle(translate("Qty.Produced"));
		
		// Year
		pivotDataModel.getField("Year").setAreaType(1);
		// The year, month and quarter fields get JIDE name converters so the grouper values show
		// as readable names; Day and Week have none and show the grouper value as is.
		pivotDataModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
		pivotDataModel.getField("Year").setAreaIndex(1);
		pivotDataModel.getField("Year").setSubtotalType(2);
		// new int[1] is a one-element array whose single entry is 0, the default int.
		pivotDataModel.getField("Year").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Year").setTitle(translate("Date.Year"));
		
		// Month
		pivotDataModel.getField("Month").setAreaType(1);
		pivotDataModel.getField("Month").setConverterContext(MonthNameConverter.CONTEXT);
		pivotDataModel.getField("Month").setAreaIndex(2);
		pivotDataModel.getField("Month").setSubtotalType(2);
		pivotDataModel.getField("Month").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Month").setTitle(translate("Date.Month"));
		
		// Day
		pivotDataModel.getField("Day").setAreaType(1);
		pivotDataModel.getField("Day").setAreaIndex(3);
		pivotDataModel.getField("Day").setSubtotalType(2);
		pivotDataModel.getField("Day").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Day").setTitle(translate("Date.Day"));
		
		// Quarter
		pivotDataModel.getField("Quarter").setAreaType(2);
		pivotDataModel.getField("Quarter").setConverterContext(QuarterNameConverter.CONTEXT);
		pivotDataModel.getField("Quarter").setAreaIndex(1);
		pivotDataModel.getField("Quarter").setSubtotalType(2);
		pivotDataModel.getField("Quarter").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Quarter").setTitle(translate("Date.Quarter"));
		
		// Week
		pivotDataModel.getField("Week").setAreaType(2);
		pivotDataModel.getField("Week").setAreaIndex(2);
		pivotDataModel.getField("Week").setSubtotalType(2);
		pivotDataModel.getField("Week").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Week").setTitle(translate("Date.Week"));

		// Computes the pivot from the calculated model using all the field settings made above.
		pivotDataModel.calculate();
		return pivotDataModel;
	}
	
}
