/*
 * Shows stock usage for one item code over an in-date range as a read-only pivot table. initialize
 * builds the search row (item field, date filter, search and Excel buttons) and puts it at the top
 * of the content panel. doSearchAction checks both dates, asks the service for the report rows,
 * types their columns, wraps them in a calculated model and then in a pivot model laid out by
 * setupPivotDataModel, and swaps the resulting pane in. The search field, buttons, content panel
 * and pivot pane are fields inherited from AbstractReport that all of these steps share.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.grid.CalculatedTableModel;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.telnorio.server.rmi.data.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class StockUsageReport extends AbstractReport {

	private static final long serialVersionUID = -6387692560403485846L;

	public StockUsageReport() {
		setTitle(translate("Report.StockUsage.Title"));
	}

	@Override
	public void updateView(Object... arg) {
		
	}

	@Override
	public void initialize() throws Exception {
		JPanel searchPanel = createSearchPanel();
		searchPanel.add(new JLabel(translate("CD.Item") + ": "));
		searchPanel.add(searchTF);
		searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));	
		searchPanel.add(new JLabel(translate("Date.In") + ": "));
		searchPanel.add(createCalendarFilter());
		searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));	
		searchPanel.add(searchBT);
		searchPanel.add(Box.createRigidArea(new Dimension(20, 0)));	
		searchPanel.add(saveExcelBT);
		
		contentPanel.add(searchPanel, BorderLayout.NORTH);
		
		loadPlanZoneData();
	}

	@Override
	protected void doSearchAction() {
		setWaitCursor();
		try {
			String itemCode = searchTF.getText();
			String from = getFromDate();
			String to = getToDate();
			
			// A date passes only if splitting on "/" yields exactly three parts: "a/b/c" gives 3,
			// a dash-separated value gives 1, and "a/b/" gives 2 because split drops trailing
			// empty strings.
			int fromLeng = from.split("/").length;
			int toLeng = to.split("/").length;
			
			if (fromLeng != 3 || toLeng != 3) {
				setStatusText(translate("Error.Date"));
				// The early return inside the try skips the setDefaultCursor after it, so the
				// cursor must be reset here.
				setDefaultCursor();
				return;
			}
			
			// Clears an earlier date error once both dates are accepted.
			setStatusText("");
			
			TableDataModel reportData = getService().getStockUsageReport(itemCode, from, to);
			
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(
					reportData.getData(), reportData.getColumnIdentifiers()) {
				
				private static final long serialVersionUID = 3688302873169239752L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					// Indexes follow the server's column order: 3 and 7 are dates, 4 and 8 are
					// quantities, every other column is text; a change in the server's column
					// order must be matched here or values get the wrong type.
					switch(columnIndex) {
						case 3: return java.util.Date.class;
						case 7: return java.util.Date.class;
						case 4: return Double.class;
						case 8: return Double.class;
						default: return String.class;
					}
				}
				
				@Override
				public boolean isCellEditable(int row, int column) {
					// Every cell is read-only, whatever its row or column.
					return false;
				}
			});
		
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			
			// Detach runs while pivotTablePane still holds the previous pane; the new pane is
			// assigned and attached only afterwards.
			detachPivotTable();
	
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
		
			setTotalCellCtyle(pivotDataModel);
			
			attachPivotTable();
			
		}catch (Exception ex) {
			// A failure before detachPivotTable, such as in the server call, leaves the previous
			// table shown; the status text and the stack trace record it.
			setStatusText(ex.toString());
			ex.printStackTrace();
		}
		setDefaultCursor();
	}
	
	/**
	 * Exposes every source column unchanged through a CalculatedTableModel, which is what the
	 * pivot model is built on.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		
		return calculatedTableModel;
	}
	
	/**
	 * Each name passed to getField must match a column identifier returned by the server.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		
		// ItemGroupCD, ItemCD, InDate, InQty and OutDate share area type 0 and are ordered 1 to 5
		// by area index; only the first two get a subtotal type.
		pivotDataModel.getField("ItemGroupCD").setAreaType(0);
		pivotDataModel.getField("ItemGroupCD").setAreaIndex(1);
		pivotDataModel.getField("ItemGroupCD").setTitle(translate("CD.ItemGroup"));
		pivotDataModel.getField("ItemGroupCD").setSubtotalType(1);
		
		pivotDataModel.getField("ItemCD").setAreaType(0);
		pivotDataModel.getField("ItemCD").setAreaIndex(2);
		pivotDataModel.getField("ItemCD").setTitle(translate("CD.Item"));
		pivotDataModel.getField("ItemCD").setSubtotalType(1);
		
		pivotDataModel.getField("InDate").setAreaType(0);
		pivotDataModel.getField("InDate").setAreaIndex(3);
		pivotDataModel.getField("InDate").setTitle(translate("Date.In"));
		
		pivotDataModel.getField("InQty").setAreaType(0);
		pivotDataModel.getField("InQty").setAreaIndex(4);
		pivotDataModel.getField("InQty").setTitle(translate("Qty.In"));
		
		pivotDataModel.getField("OutDate").setAreaType(0);
		pivotDataModel.getField("OutDate").setAreaIndex(5);
		pivotDataModel.getField("OutDate").setTitle(translate("Date.Out"));		

		// OutQty is the only field placed in area type 3.
		pivotDataModel.getField("OutQty").setAreaType(3);
		pivotDataModel.getField("OutQty").setAreaIndex(1);
		pivotDataModel.getField("OutQty").setTitle(translate("Qty.Out"));
		
		// StockCD, SOCD and POCD share area type 2, ordered 1 to 3.
		pivotDataModel.getField("StockCD").setAreaType(2);
		pivotDataModel.getField("StockCD").setAreaIndex(1);
		pivotDataModel.getField("StockCD").setTitle(translate("CD.Stock"));
		
		pivotDataModel.getField("SOCD").setAreaType(2);
		pivotDataModel.getField("SOCD").setAreaIndex(2);
		pivotDataModel.getField("SOCD").setTitle(translate("CD.SalesOrder"));
		
		pivotDataModel.getField("POCD").setAreaType(2);
		pivotDataModel.getField("POCD").setAreaIndex(3);
		pivotDataModel.getField("POCD").setTitle(translate("CD.PlannedOrder"));
		
		// Runs after every field is configured, so the computed pivot reflects all of these
		// settings.
		pivotDataModel.calculate();
		
		return pivotDataModel;
	}
}
