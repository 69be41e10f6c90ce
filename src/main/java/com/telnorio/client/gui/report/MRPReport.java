/*
 * Shows, for the material code typed into the search field, how much of each material is consumed
 * on each date during MRP, as a pivot table. initialize builds the search bar once, and each
 * search then runs doSearchAction. It fetches rows from the service and wraps them in a read-only
 * table model typed by position. setupCalculatedTableModel adds year-to-day columns derived from
 * ConsumeDate, and setupPivotDataModel configures and calculates the pivot. The result replaces
 * the pivotTablePane field inherited from AbstractReport. Errors are printed and shown in a
 * dialog; an error raised before detachPivotTable leaves the earlier pane in place.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * MRP를 진행하는 동안 각 자재 별로 일자별 소비수량을 보여줍니다.
 */
public class MRPReport extends AbstractReport {
	/** serial version UID. */
	private static final long serialVersionUID = 1021764478504294931L;
	
	/**
	 * Only the title is set here; the search components are arranged later in initialize.
	 */
	public MRPReport() {
		setTitle(translate("Report.MRP.Title"));
	}
	
	/** {@inheritDoc} */
	public void updateView(Object... data) {}
	
	/** {@inheritDoc} */
	public void initialize() throws Exception {
		// searchTF, searchBT and saveExcelBT are inherited fields that are only placed here with
		// spacers, so initialize must run before doSearchAction reads searchTF.
		JPanel searchBar = createSearchPanel();
		searchBar.add(new JLabel(translate("CD.Material") + ": "));
		searchBar.add(searchTF);
		searchBar.add(Box.createRigidArea(new Dimension(5, 0)));
		searchBar.add(searchBT);
		searchBar.add(Box.createRigidArea(new Dimension(20, 0)));
		searchBar.add(saveExcelBT);
		
		// Only the search bar is added; no pivot pane exists until the first search.
		contentPanel.add(searchBar, BorderLayout.NORTH);		
		
	}
	
	/** {@inheritDoc} */
	protected void doSearchAction() {
		// The cursor reset after the catch block runs both on success and on any caught Exception.
		setWaitCursor();
		try {
			// The code is sent exactly as typed, including an empty string.
			String materialCD = searchTF.getText();
			TableDataModel response = getService().getMRPReport(materialCD);
			// Column classes are fixed by index, not by name, so they only describe the server's
			// columns if it returns them in this order; every cell is read-only.
			TableModel tableModel = new DefaultContextSensitiveTableModel(response.getData(), response.getColumnIdentifiers()) {
				private static final long serialVersionUID = 3688302873169239752L;
				public Class<?> getColumnClass(int columnIndex) {
					switch (columnIndex) {
					case 0: return String.class;
					case 1: return String.class;
					case 2: return Date.class;
					case 3: return Double.class;
					default: return super.getColumnClass(columnIndex);
					}
				}
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			
			// The calculated columns must exist before the pivot model is built, because
			// setupPivotDataModel looks up Year, Month, Day, Quarter and Week by name.
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(tableModel);
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			
			// This runs while pivotTablePane still refers to the pane from the previous search;
			// the field is reassigned only afterwards, and attachPivotTable runs once it holds the
			// new pane.
			detachPivotTable();
			
			pivotTablePane = new PivotTablePane(pivotDataModel);
			// With the field chooser hidden, the layout set in setupPivotDataModel is the one
			// shown.
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			// The style is applied to a model that has already been calculated, before the pane is
			// attached.
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(contentPanel, e.toString(), translate("Report.MRP.Title"), JOptionPane.ERROR_MESSAGE);
		} 
		setDefaultCursor();
	}

	/**
	 * addAllColumns keeps every source column, then five derived columns each read ConsumeDate
	 * through a date grouper; for example, one row gains its year, quarter, month, week-of-year
	 * and day-of-month as separate columns. The source must have a column named ConsumeDate
	 * holding dates.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ConsumeDate", "Year", new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ConsumeDate", "Quarter", new DateQuarterGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ConsumeDate", "Month", new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ConsumeDate", "Week", new DateWeekOfYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "ConsumeDate", "Day", new DateDayOfMonthGrouper()));
		return calculatedTableModel;
	}

	/**
	 * Each field is looked up by name among the calculated model's columns. Area type and area
	 * index are passed as raw numbers, and fields that share an area type are ordered by area
	 * index. calculate runs last so that every setting takes effect.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		String fieldName;
		
		// MaterialGroupCD at index 1 comes before MaterialCD at index 2 in the same area, and only
		// the group gets subtotal type 1.
		fieldName = "MaterialGroupCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(1);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.MaterialGroup"));
		pivotDataModel.getField(fieldName).setSubtotalType(1);
		
		fieldName = "MaterialCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(2);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.Material"));
		
		fieldName = "ConsumeQty";
		pivotDataModel.getField(fieldName).setAreaType(3);
		pivotDataModel.getField(fieldName).setTitle(translate("Qty.Consumed"));
		
		// Year, Month and Day share area type 1 at indices 1 to 3; each gets subtotal type 2 and a
		// one-element custom subtotal array whose single entry is 0.
		fieldName = "Year";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setConverterContext(YearNameConverter.CONTEXT);
		pivotDataModel.getField(fieldName).setAreaIndex(1);
		pivotDataModel.getField(fieldName).setSubtotalType(2);
		pivotDataModel.getField(fieldName).setCustomSubtotals(new int[1]);
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Year"));
		
		fieldName = "Month";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setConverterContext(MonthNameConverter.CONTEXT);
		pivotDataModel.getField(fieldName).setAreaIndex(2);
		pivotDataModel.getField(fieldName).setSubtotalType(2);
		pivotDataModel.getField(fieldName).setCustomSubtotals(new int[1]);
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Month"));
		
		fieldName = "Day";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setAreaIndex(3);
		pivotDataModel.getField(fieldName).setSubtotalType(2);
		pivotDataModel.getField(fieldName).setCustomSubtotals(new int[1]);
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Day"));
		
		// Quarter and Week get titles and subtotals but no area type or index, so they keep the
		// model's default placement.
		fieldName = "Quarter";
		pivotDataModel.getField(fieldName).setConverterContext(QuarterNameConverter.CONTEXT);
		pivotDataModel.getField(fieldName).setSubtotalType(2);
		pivotDataModel.getField(fieldName).setCustomSubtotals(new int[1]);
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Quarter"));
		
		fieldName = "Week";
		pivotDataModel.getField(fieldName).setSubtotalType(2);
		pivotDataModel.getField(fieldName).setCustomSubtotals(new int[1]);
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Week"));
		
		// ConsumeDate itself is only retitled; the grouped columns carry its values.
		fieldName = "ConsumeDate";
		pivotDataModel.getField(fieldName).setTitle(translate("Date.Consumed"));
		
		pivotDataModel.calculate();
		return pivotDataModel;
	}
}
