/*
 * Shows transports for one date, filtered by source and target location, as a read-only pivot
 * table. initialize lays out a date picker, the two location fields and the buttons.
 * doSearchAction checks the date, sends it with the trimmed location texts to the service, types
 * the returned columns, adds a translated quantity-type column, builds the pivot model and swaps
 * the new pane in. The pivot pane and the search controls are fields inherited from AbstractReport
 * and are shared by these steps.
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

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class TransportReport extends AbstractReport {
	
	private static final long serialVersionUID = -7214491041533619086L;

	/**
	 * Both location filters start as "*" and are sent trimmed, so surrounding spaces never reach
	 * the service.
	 */
	private JTextField fromTF = new JTextField("*");
	private JTextField toTF = new JTextField("*");

	public TransportReport() {
		setTitle(translate("Report.Transport.Title"));
	}

	@Override
	public void updateView(Object... arg) {
	}

	@Override
	public void initialize() throws Exception {
		JPanel searchPanel = createSearchPanel();
		
		// Preferred width 100 with a maximum of 300 keeps each location field from growing past
		// that width.
		fromTF.setPreferredSize(new Dimension(100, 21));
		fromTF.setMaximumSize(new Dimension(300, 21));
		
		toTF.setPreferredSize(new Dimension(100, 21));
		toTF.setMaximumSize(new Dimension(300, 21));
		
		searchPanel.add(new JLabel(translate("Date.Transport") + " "));
		searchPanel.add(createFromCalendarFilter());
		searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		
		searchPanel.add(new JLabel(translate("Location.Out") + " "));
		searchPanel.add(fromTF);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));
				
		searchPanel.add(new JLabel(translate("Location.In") + " "));
		searchPanel.add(toTF);
		searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		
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
			String transDate = getFromDate();
			
			// Only this one date is checked; it must split on "/" into exactly three parts, so a
			// dash-separated value gives 1 and is rejected.
			int fromLeng = transDate.split("/").length;
			
			if (fromLeng != 3) {
				setStatusText(translate("Error.Date"));
				// The return inside the try skips the later setDefaultCursor, hence the reset
				// here.
				setDefaultCursor();
				return;
			}
			
			setStatusText("");
			
			TableDataModel reportData = getService().getTransportReport(transDate, 
					fromTF.getText().trim(), toTF.getText().trim());
			
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(
					reportData.getData(), reportData.getColumnIdentifiers()) {
				
				private static final long serialVersionUID = 3688302873169239752L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					// Column 0 is a date and columns 1 and 2 are quantities; every other column,
					// including column 7 read by NewQtyType, is text.
					switch(columnIndex) {
						case 0: return java.util.Date.class;
						case 1: return Double.class;
						case 2: return Double.class;
						default: return String.class;
					}
				}
				
				@Override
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
			
		}catch (Exception ex) {
			// A failure before detachPivotTable leaves the previous table on screen, with the
			// error shown in the status line.
			ex.printStackTrace();
			setStatusText(ex.toString());
		}
		setDefaultCursor();
	}

	/**
	 * Keeps every source column and appends the calculated NewQtyType after them.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		
		// translated quantity type, taken from column 7 of the source data
		calculatedTableModel.addColumn(new AbstractCalculatedColumn(tableModel, "NewQtyType", String.class) {
			
			private static final long serialVersionUID = -221626615063909080L;

			@Override
			public Object getValueAt(int rowIndex) {
				// getActualModel is the source table, so index 7 counts source columns; a value
				// there that is not a String throws ClassCastException.
				return TransportReport.this.translate((String)(getActualModel().getValueAt(rowIndex, 7)));
			}

			@Override
			public int[] getDependingColumns() {
				// Declares column 7 as the only input, so the calculated model knows which source
				// column this value follows.
				return new int[] { 7 };
			}
		});
		
		return calculatedTableModel;
	}

	/**
	 * Field names must match the server's column identifiers, except NewQtyType, which comes from
	 * setupCalculatedTableModel.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		
		// Target, Source, TransID, ProductCode and ProductName share area type 0, ordered 1 to 5;
		// ProductCode is titled with the description label.
		pivotDataModel.getField("Target").setAreaType(0);
		pivotDataModel.getField("Target").setAreaIndex(1);
		pivotDataModel.getField("Target").setTitle(translate("Location.In"));
		
		pivotDataModel.getField("Source").setAreaType(0);
		pivotDataModel.getField("Source").setAreaIndex(2);
		pivotDataModel.getField("Source").setTitle(translate("Location.Out"));
		
		pivotDataModel.getField("TransID").setAreaType(0);
		pivotDataModel.getField("TransID").setAreaIndex(3);
		pivotDataModel.getField("TransID").setTitle(translate("ID.Transport"));
		
		pivotDataModel.getField("ProductCode").setAreaType(0);
		pivotDataModel.getField("ProductCode").setAreaIndex(4);
		pivotDataModel.getField("ProductCode").setTitle(translate("Product.Description"));
				
		pivotDataModel.getField("ProductName").setAreaType(0);
		pivotDataModel.getField("ProductName").setAreaIndex(5);
		pivotDataModel.getField("ProductName").setTitle(translate("Product.Name"));
		
		// BoxQty and PalletQty share area type 3, ordered 1 and 2.
		pivotDataModel.getField("BoxQty").setAreaType(3);
		pivotDataModel.getField("BoxQty").setAreaIndex(1);
		pivotDataModel.getField("BoxQty").setTitle(translate("Qty.Box"));
		
		pivotDataModel.getField("PalletQty").setAreaType(3);
		pivotDataModel.getField("PalletQty").setAreaIndex(2);
		pivotDataModel.getField("PalletQty").setTitle(translate("Qty.Pallet"));
		// Only PalletQty is shown through the DecimalNumberConverter context.
		pivotDataModel.getField("PalletQty").setConverterContext(DecimalNumberConverter.CONTEXT);
		
		// NewQtyType is the only field placed in area type 1.
		pivotDataModel.getField("NewQtyType").setAreaType(1);
		pivotDataModel.getField("NewQtyType").setAreaIndex(1);
		pivotDataModel.getField("NewQtyType").setTitle(translate("Qty.Type"));
		
		pivotDataModel.setShowGrandTotalForColumn(true);
		
		// Runs last so the computed pivot includes every field setting and the grand total option.
		pivotDataModel.calculate();
	
		return pivotDataModel;
	}
}
