/*
 * Builds a pivot report of replenishment quantities for a single day. initialize lays out a single
 * date picker, free-text source and target location fields that start as "*", and the search and
 * Excel buttons. doSearchAction checks the date, calls the service with the trimmed location texts
 * and wraps the rows in a read-only typed table model. setupCalculatedTableModel adds a constant
 * QtyType column. setupPivotDataModel lays out the location, product and stock fields, the box and
 * pallet quantities, and that constant label.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.grid.AbstractCalculatedColumn;
import com.jidesoft.grid.CalculatedTableModel;
import com.jidesoft.grid.DefaultContextSensitiveTableModel;
import com.jidesoft.pivot.PivotDataModel;
import com.jidesoft.pivot.PivotTablePane;
import com.telnorio.server.rmi.data.TableDataModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class ReplenishmentPerDayReport extends AbstractReport {
	private static final long serialVersionUID = 9118867443182661616L;
	
	/**
	 * Both location fields start as "*" and are sent to the service trimmed, so an untouched field
	 * sends "*".
	 */
	private JTextField fromTF = new JTextField("*");
	private JTextField toTF = new JTextField("*");
	
	public ReplenishmentPerDayReport() {
		setTitle(translate("Report.ReplenishmentPerDay.Title"));
	}

	@Override
	public void updateView(Object... param) {
		
	}

	@Override
	public void initialize() throws Exception {
		JPanel panel = createSearchPanel();
		// Each location field starts 100 pixels wide and may grow to at most 300, with a fixed
		// height of 21.
		fromTF.setPreferredSize(new Dimension(100, 21));
		fromTF.setMaximumSize(new Dimension(300, 21));
		toTF.setPreferredSize(new Dimension(100, 21));
		toTF.setMaximumSize(new Dimension(300, 21));

		panel.add(new JLabel(translate("Date.Replenishment") + " "));
		// Only a single from-date picker is shown, and doSearchAction reads nothing but
		// getFromDate.
		panel.add(createFromCalendarFilter());
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(new JLabel(translate("Location.Out") + " "));
		panel.add(fromTF);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(new JLabel(translate("Location.In") + " "));
		panel.add(toTF);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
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
			String replenishDate = getFromDate();
			
			// split("/") drops trailing empty pieces, so "a/b/c" gives 3 and passes, while "a/b/"
			// or an empty string is rejected.
			int fromLeng = replenishDate.split("/").length;
			if(fromLeng != 3) {
				setStatusText(translate("Error.Date"));
				// The early return skips the setDefaultCursor call at the end of the method, so
				// the cursor is reset here.
				setDefaultCursor();
				return;
			}

			setStatusText("");
			
			// Trimming turns " A " into "A" before the location codes reach the service.
			TableDataModel reportData = getService().getReplenishmentReport(replenishDate
					, fromTF.getText().trim(), toTF.getText().trim());

			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(reportData.getData(), reportData.getColumnIdentifiers()) {
						private static final long serialVersionUID = 3688302873169239752L;
		
						// Starts from String, so column 0 becomes Date, columns 1 to 4 become
						// Double, and every other index, including any beyond 4, stays String.
						public Class<?> getColumnClass(final int columnIndex) {
			                Class<?> retval = String.class;
							switch (columnIndex) {
							case 0:
								retval = Date.class;
								break;
							case 1:
							case 2:
							case 3:
							case 4:
								retval = Double.class;
								break;
							}
							return retval;
						}
		
						public boolean isCellEditable(int row, int column) {
							return false;
						}
					});

			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			detachPivotTable();
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();

		} catch (Exception ex) {
			ex.printStackTrace();
			setStatusText(ex.toString());
		}
		
		setDefaultCursor();
	}
	
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		// Adds a column holding the same translated label on every row, so the pivot has one
		// grouping value to put over the quantity columns.
		calculatedTableModel.addColumn(new AbstractCalculatedColumn(tableModel, "QtyType", String.class) {
			private static final long serialVersionUID = -221626615063909080L;

			public Object getValueAt(int rowIndex) {
				// The outer class is named so the report's translate method is called from inside
				// this anonymous column.
				return ReplenishmentPerDayReport.this.translate("Qty.Replenishment");
			}

			public int[] getDependingColumns() {
				// Declares source columns 1 and 2 as the inputs of this column for
				// CalculatedTableModel's change tracking, even though getValueAt reads neither.
				return new int[] {1, 2};
			}

		});
		return calculatedTableModel;
	}

	/**
	 * Fields sharing area type 0 are ordered by area index 1 to 6: Target, Source, ProductCode,
	 * ProductName, StockQty and SafetyQty. BoxQty and PalletQty share area type 3 at indexes 1 and
	 * 2, and the constant QtyType is the only area type 1 field.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		
		// Target
		pivotDataModel.getField("Target").setAreaType(0);
		pivotDataModel.getField("Target").setAreaIndex(1);
		pivotDataModel.getField("Target").setTitle(translate("Location.In"));
		
		// Source
		pivotDataModel.getField("Source").setAreaType(0);
		pivotDataModel.getField("Source").setAreaIndex(2);
		pivotDataModel.getField("Source").setTitle(translate("Location.Out"));
		
		// ProductCode
		pivotDataModel.getField("ProductCode").setAreaType(0);
		pivotDataModel.getField("ProductCode").setAreaIndex(3);
		pivotDataModel.getField("ProductCode").setTitle(translate("Product.Description"));
		
		// ProductName
		pivotDataModel.getField("ProductName").setAreaType(0);
		pivotDataModel.getField("ProductName").setAreaIndex(4);
		pivotDataModel.getField("ProductName").setTitle(translate("Product.Name"));
		
		// StockQty
		pivotDataModel.getField("StockQty").setAreaType(0);
		pivotDataModel.getField("StockQty").setAreaIndex(5);
		pivotDataModel.getField("StockQty").setTitle(translate("Qty.Stock"));
		
		// SafetyQty
		pivotDataModel.getField("SafetyQty").setAreaType(0);
		pivotDataModel.getField("SafetyQty").setAreaIndex(6);
		pivotDataModel.getField("SafetyQty").setTitle(translate("Qty.Stock.Target"));
		
		// BoxQty
		pivotDataModel.getField("BoxQty").setAreaType(3);
		pivotDataModel.getField("BoxQty").setAreaIndex(1);
		pivotDataModel.getField("BoxQty").setTitle(translate("Qty.Box"));
		
		// PalletQty
		pivotDataModel.getField("PalletQty").setAreaType(3);
		pivotDataModel.getField("PalletQty").setAreaIndex(2);
		pivotDataModel.getField("PalletQty").setTitle(translate("Qty.Pallet"));
		// Only PalletQty gets the DecimalNumberConverter context; BoxQty keeps its default
		// conversion.
		pivotDataModel.getField("PalletQty").setConverterContext(DecimalNumberConverter.CONTEXT);
		
		// QtyType
		pivotDataModel.getField("QtyType").setAreaType(1);
		pivotDataModel.getField("QtyType").setAreaIndex(1);
		pivotDataModel.getField("QtyType").setTitle(translate("Qty.Type"));
		
		// Computes the pivot from the calculated model once every field has been placed.
		pivotDataModel.calculate();
		return pivotDataModel;
	}
}
