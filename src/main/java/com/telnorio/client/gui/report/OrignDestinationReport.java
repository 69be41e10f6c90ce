/*
 * Builds an origin-to-destination pivot report. initialize lays out a search bar and loads plan
 * zone data. doSearchAction checks both dates, asks the service for rows filtered by search type,
 * code and date range, and wraps them in a read-only typed table model. setupCalculatedTableModel
 * extends that model with year, month and day columns taken from StartDate and EndDate.
 * setupPivotDataModel places Target, Source and ProducedQty in the pivot with grand totals. Each
 * successful search replaces the pivot pane shown below the search bar.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.grid.CalculatedTableModel;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.grid.SingleColumn;
import com.jidesoft.grouper.date.DateDayOfMonthGrouper;
import com.jidesoft.grouper.date.DateMonthGrouper;
import com.jidesoft.grouper.date.DateYearGrouper;
import com.jidesoft.pivot.PivotDataModel;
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

public class OrignDestinationReport extends AbstractReport {
	private static final long serialVersionUID = -2950172674010965694L;
	
	/**
	 * The selected index of this combo is sent to the service as the search type, so the insert
	 * order in initialize decides which value each label requests.
	 */
	private JComboBox searchTypeCB = new JComboBox();

	public OrignDestinationReport() {
		setTitle(translate("Report.OrignDestination.Title"));
	}
	
	/**
	 * Does nothing; the view is only rebuilt by doSearchAction.
	 */
	@Override
	public void updateView(Object... param) {
	}

	@Override
	public void initialize() throws Exception {
		JPanel panel = createSearchPanel();
		
		DefaultComboBoxModel searchTypeCBM = new DefaultComboBoxModel();
		// Items go in at explicit positions 0, 1 and 2, so each label's index is the search type
		// value sent in doSearchAction.
		searchTypeCBM.insertElementAt(translate("OrignDestination.Search.All"), 0);
		searchTypeCBM.insertElementAt(translate("OrignDestination.Search.SalesPlan"), 1);
		searchTypeCBM.insertElementAt(translate("OrignDestination.Search.TargetStock"), 2);
		searchTypeCB.setModel(searchTypeCBM);
		// Index 0 is the "All" entry, so a search run without touching the combo uses search type
		// 0.
		searchTypeCB.setSelectedIndex(0);
		// Setting the preferred and maximum size to the same 100x23 keeps the panel's layout from
		// stretching the combo.
		searchTypeCB.setPreferredSize(new Dimension(100, 23));
		searchTypeCB.setMaximumSize(new Dimension(100, 23));

		// Controls appear left to right in add order, with rigid areas giving fixed pixel gaps of
		// 3, 10, 10, 5 and 20 between them.
		panel.add(new JLabel(translate("CD.ItemGroup") + ": "));
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(createCalendarFilter());
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(searchTypeCB);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);		
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(saveExcelBT);

		contentPanel.add(panel, BorderLayout.NORTH);
		
		loadPlanZoneData();
	}

	@Override
	protected void doSearchAction() {
		setWaitCursor();
		try {
			int searchType = searchTypeCB.getSelectedIndex();
			String searchCode = searchTF.getText();
			String from = getFromDate();
			String to = getToDate();

			// split("/") drops trailing empty pieces, so "a/b/c" gives 3 and passes, while "a/b/"
			// and "a/b" give 2 and an empty string gives 1, all rejected.
			int fromLeng = from.split("/").length;
			int toLeng = to.split("/").length;
			if(fromLeng != 3 || toLeng != 3) {
				setStatusText(translate("Error.Date"));
				// The early return skips the setDefaultCursor call at the end of the method, so
				// the cursor is reset here.
				setDefaultCursor();
				return;
			}

			// Clears any earlier error message once the dates have passed the check.
			setStatusText("");
			
			// searchCode is passed exactly as typed, without trimming; searchType is the combo
			// index 0 to 2.
			TableDataModel reportData = getService().getOrginDestinationReport(searchType, searchCode, from, to);
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(reportData.getData(), reportData.getColumnIdentifiers()) {
				private static final long serialVersionUID = 3688302873169239752L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					// Declares column 0 and column 1 as Date, column 2 as Double and every other
					// column as String; JIDE uses these classes for grouping, sorting and
					// rendering, so they must match what the service returns at those positions.
					switch(columnIndex) {
					case 0:
					case 1:
						return Date.class;
					case 2:
						return Double.class;
					default:
						return String.class;
					}
				}
				
				// Every cell is read-only, because the table only displays report results.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});
			
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			// detachPivotTable runs while pivotTablePane still refers to the previous pane; the
			// new pane is built, resized and styled before attachPivotTable shows it.
			detachPivotTable();
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
			
		} catch (Exception ex) {
			// Any failure from the service call or the pivot setup is printed and shown in the
			// status bar, and the cursor is still reset after the block.
			ex.printStackTrace();
			setStatusText(ex.toString());
		}
		
		setDefaultCursor();
	}
	
	/**
	 * Copies all source columns, then appends six derived columns; SingleColumn finds its source
	 * by name, so the service's column identifiers must include StartDate and EndDate, and each
	 * grouper turns that date into its year, month or day of month.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "StartDate", "Year(Start)", new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "StartDate", "Month(Start)", new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "StartDate", "Day(Start)", new DateDayOfMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "EndDate", "Year(End)", new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "EndDate", "Month(End)", new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "EndDate", "Day(End)", new DateDayOfMonthGrouper()));
		
		return calculatedTableModel;
	}
	
	/**
	 * Looks up fields by column name, gives Target, Source and ProducedQty an area type, an area
	 * index and a translated title, enables both grand totals, and calls calculate last so the
	 * pivot is computed with all of these settings; the six date-derived fields are not configured
	 * here.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		
		// Target
		pivotDataModel.getField("Target").setAreaType(0);
		pivotDataModel.getField("Target").setAreaIndex(1);
		pivotDataModel.getField("Target").setTitle(translate("Location.In"));
		
		// ProducedQty
		pivotDataModel.getField("ProducedQty").setAreaType(3);
		pivotDataModel.getField("ProducedQty").setAreaIndex(1);
		pivotDataModel.getField("ProducedQty").setTitle(translate("Qty.Produced"));
		
		// Source
		pivotDataModel.getField("Source").setAreaType(1);
		pivotDataModel.getField("Source").setAreaIndex(1);
		pivotDataModel.getField("Source").setTitle(translate("Location.Out"));
		
		pivotDataModel.setShowGrandTotalForColumn(true);
		pivotDataModel.setShowGrandTotalForRow(true);
		pivotDataModel.calculate();

		return pivotDataModel;
	}

}
