package com.telnorio.client.gui.report;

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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * 판매오더(SO)에 연동(Pegging)된 계획오더(P/O)와 그 수량을 보여줍니다.
 */
public class OrderPeggingReport extends AbstractReport {
	/** serial version UID. */
	private static final long serialVersionUID = 2135458626856602936L;
	
	/**
	 * The selected index, not the label, is what reaches the server, so the order of entries in
	 * the model defines the mapping: 0 for the item entry, 1 for the planned order entry.
	 */
	private JComboBox searchTypeCB = new JComboBox();
	
	public OrderPeggingReport() {
		setTitle(translate("Report.OrderPegging.Title"));
	}
	
	/** {@inheritDoc} */
	public void updateView(Object... data) {}
	
	/** {@inheritDoc} */
	public void initialize() throws Exception {
		JPanel searchBar = createSearchPanel();
		
		searchTypeCB.setModel(new DefaultComboBoxModel(new Object[] { translate("CD.Item"), translate("CD.PlannedOrder") }));
		searchTypeCB.setSelectedIndex(0);
		// The maximum size equals the preferred size, so the layout cannot widen the combo box
		// beyond 100 by 23.
		searchTypeCB.setPreferredSize(new Dimension(100, 23));
		searchTypeCB.setMaximumSize(new Dimension(100, 23));
		searchBar.add(searchTypeCB);
		searchBar.add(Box.createRigidArea(new Dimension(3, 0)));
		
		searchBar.add(searchTF);
		
		searchBar.add(Box.createRigidArea(new Dimension(10, 0)));
		searchBar.add(new JLabel(translate("Duedate") + ": "));
		searchBar.add(createCalendarFilter());
		searchBar.add(Box.createRigidArea(new Dimension(5, 0)));
		searchBar.add(searchBT);
		searchBar.add(Box.createRigidArea(new Dimension(20, 0)));
		searchBar.add(saveExcelBT);
		
		contentPanel.add(searchBar, BorderLayout.NORTH);
		
		loadPlanZoneData();
	}
	
	/** {@inheritDoc} */
	protected void doSearchAction() {
		// The cursor is reset in the finally block, so it is also restored on the early return for
		// bad dates.
		setWaitCursor();
		try {
			int searchType = searchTypeCB.getSelectedIndex();
			String searchCode = searchTF.getText();
			String fromDate = getFromDate();
			String toDate = getToDate();
			
			// String.split drops trailing empty strings. "a/b/c" gives 3 tokens, while "a/b" and
			// "a/b/" give 2 and an empty string gives 1. Only input with three slash-separated
			// parts in both the from and to dates passes.
			int fromDateToken = fromDate.split("/").length;
			int toDateToken = toDate.split("/").length;
			if (fromDateToken != 3 || toDateToken != 3) {
				setStatusText(translate("Error.Date"));
				return;
			}
			// This clears an earlier date error before the server is called.
			setStatusText("");

			TableDataModel response = getService().getDemandPeggingReport(searchType, searchCode, fromDate, toDate);
			// Classes are assigned by index, with indices 2 as dates and 3 and 5 as numbers, so
			// they hold only if the server keeps this column order.
			TableModel tableModel = new DefaultContextSensitiveTableModel(response.getData(), response.getColumnIdentifiers()) {
				private static final long serialVersionUID = 3688302873169239752L;
				public Class<?> getColumnClass(int columnIndex) {
					switch (columnIndex) {
					case 0: return String.class;
					case 1: return String.class;
					case 2: return Date.class;
					case 3: return Double.class;
					case 4: return String.class;
					case 5: return Double.class;
					case 6: return String.class;
					default: return super.getColumnClass(columnIndex);
					}
				}
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			
			// Derived columns must exist before the pivot looks fields up by name.
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(tableModel);
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			
			// This runs while pivotTablePane still refers to the previous pane, before the field
			// is reassigned.
			detachPivotTable();
			
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
		} catch (Exception e) {
			e.printStackTrace();
			// The error text replaces the status line; the previous pivot stays unless the failure
			// came after detachPivotTable.
			setStatusText(e.toString());
		} finally {
			setDefaultCursor();
		}
	}
	
	/**
	 * Five columns are derived from Duedate, so that column must hold dates for the groupers to
	 * bucket it by year, quarter, month, week and day.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "Duedate", "Year", new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "Duedate", "Quarter", new DateQuarterGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "Duedate", "Month", new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "Duedate", "Week", new DateWeekOfYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "Duedate", "Day", new DateDayOfMonthGrouper()));
		return calculatedTableModel;
	}
	
	/**
	 * ProductCD, SOCD, Duedate, SOQty and POCD share area type 0 at indices 1 to 5. POQty is the
	 * only field given area type 3, and POType is only retitled. The derived Year to Day columns
	 * are not configured here and keep the default placement.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		String fieldName;
		
		fieldName = "ProductCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(1);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.Product"));
		pivotDataModel.getField(fieldName).setSubtotalType(1);
		
		fieldName = "SOCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(2);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.SalesOrder"));
		
		fieldName = "Duedate";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(3);
		pivotDataModel.getField(fieldName).setTitle(translate("Duedate"));
		
		// SOQty sits with the code fields in area type 0 rather than in area type 3, which is used
		// for POQty.
		fieldName = "SOQty";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(4);
		pivotDataModel.getField(fieldName).setTitle(translate("Qty.SalesOrder"));
		
		fieldName = "POCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(5);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.PlannedOrder"));
		
		fieldName = "POQty";
		pivotDataModel.getField(fieldName).setAreaType(3);
		pivotDataModel.getField(fieldName).setTitle(translate("Qty.PlannedOrder"));
		
		fieldName = "POType";
		pivotDataModel.getField(fieldName).setTitle(translate("OrderPegging.POType"));
		
		// calculate runs after every field setting, before the model is handed to the pane.
		pivotDataModel.calculate();
		return pivotDataModel;
	}
}
