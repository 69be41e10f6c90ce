/*
 * Shows work-in-progress usage as a read-only pivot table, searched by one of four code kinds
 * chosen in a combo box. initialize fills the combo and lays out the search row. doSearchAction
 * sends the selected combo index and the search text to the service, types the returned columns,
 * wraps them in a calculated model and then a pivot model laid out by setupPivotDataModel, and
 * swaps the new pane in. Unlike the two date-filtered reports it checks no input, and it shows
 * failures in an error dialog rather than the status line.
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class WIPUsageReport extends AbstractReport {

	private static final long serialVersionUID = -115861799530912971L;

	/**
	 * The service receives the selected index of this combo, not its label.
	 */
	private JComboBox searchTypeCB = new JComboBox();

	public WIPUsageReport() {
		setTitle(translate("Report.WIPUsage.Title"));
	}

	@Override
	public void updateView(Object... arg) {
		
	}

	@Override
	public void initialize() throws Exception {
		JPanel searchPanel = createSearchPanel();
		
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		// Labels are inserted at fixed positions 0 to 3; since only the index is sent, reordering
		// them changes what kind of code is searched.
		comboModel.insertElementAt(translate("CD.WIP"), 0);
		comboModel.insertElementAt(translate("CD.Item"), 1);
		comboModel.insertElementAt(translate("CD.Routing"), 2);
		comboModel.insertElementAt(translate("CD.Resource"), 3);
		
		searchTypeCB.setModel(comboModel);
		// Selecting index 0 up front means the index sent is 0 to 3 from the first search on.
		searchTypeCB.setSelectedIndex(0);
		searchTypeCB.setPreferredSize(new Dimension(100, 23));
		searchTypeCB.setMaximumSize(new Dimension(100, 23));
		
		searchPanel.add(searchTypeCB);
		searchPanel.add(Box.createRigidArea(new Dimension(3, 0)));
		searchPanel.add(searchTF);
		searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));		
		searchPanel.add(searchBT);
		searchPanel.add(Box.createRigidArea(new Dimension(20, 0)));	
		searchPanel.add(saveExcelBT);
		
		contentPanel.add(searchPanel, BorderLayout.NORTH);
	}

	@Override
	protected void doSearchAction() {
		setWaitCursor();
		try {
			int searchType = searchTypeCB.getSelectedIndex();
			String searchCode = searchTF.getText();
			
			TableDataModel reportData = getService().getWIPUsageReport(searchType, searchCode);
			
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(
					reportData.getData(), reportData.getColumnIdentifiers()) {
				
				private static final long serialVersionUID = 3688302873169239752L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					// Columns 3 and 9 are quantities, 4 and 8 are dates, every other column is
					// text; this must follow the server's column order.
					switch(columnIndex) {
						case 3: return Double.class;
						case 9: return Double.class;
						case 4: return java.util.Date.class;
						case 8: return java.util.Date.class;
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
			ex.printStackTrace();
			// The cursor is reset before the modal dialog so it is not left in wait form while the
			// dialog is open; the call after the try resets it again.
			setDefaultCursor();
			JOptionPane.showMessageDialog(contentPanel, ex.toString(),
					translate("Report.WIPUsage.Title"), JOptionPane.ERROR_MESSAGE);
		}
		setDefaultCursor();
	}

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
		
		// ResourceCD, ItemCD, ProjectedDate, WIPQty and OutDate share area type 0, ordered 1 to 5;
		// only ResourceCD gets a subtotal type.
		pivotDataModel.getField("ResourceCD").setAreaType(0);
		pivotDataModel.getField("ResourceCD").setAreaIndex(1);
		pivotDataModel.getField("ResourceCD").setTitle(translate("CD.Resource"));
		pivotDataModel.getField("ResourceCD").setSubtotalType(1);
		
		pivotDataModel.getField("ItemCD").setAreaType(0);
		pivotDataModel.getField("ItemCD").setAreaIndex(2);
		pivotDataModel.getField("ItemCD").setTitle(translate("CD.Item"));		
		
		pivotDataModel.getField("ProjectedDate").setAreaType(0);
		pivotDataModel.getField("ProjectedDate").setAreaIndex(3);
		pivotDataModel.getField("ProjectedDate").setTitle(translate("Date.Projected"));
		
		pivotDataModel.getField("WIPQty").setAreaType(0);
		pivotDataModel.getField("WIPQty").setAreaIndex(4);
		pivotDataModel.getField("WIPQty").setTitle(translate("Qty.WIP"));
		
		pivotDataModel.getField("OutDate").setAreaType(0);
		pivotDataModel.getField("OutDate").setAreaIndex(5);
		pivotDataModel.getField("OutDate").setTitle(translate("Date.Out"));		
		
		// OutQty is the only field placed in area type 3.
		pivotDataModel.getField("OutQty").setAreaType(3);
		pivotDataModel.getField("OutQty").setAreaIndex(1);
		pivotDataModel.getField("OutQty").setTitle(translate("Qty.Out"));
		
		// These four fields get only titles; their area placement is left to the pivot model.
		pivotDataModel.getField("WIPCD").setTitle(translate("CD.WIP"));
		pivotDataModel.getField("RouteCD").setTitle(translate("CD.Routing"));
		pivotDataModel.getField("SOCD").setTitle(translate("CD.SalesOrder"));
		pivotDataModel.getField("POCD").setTitle(translate("CD.PlannedOrder"));
		
		// Runs after every field is configured, so the computed pivot reflects all of these
		// settings.
		pivotDataModel.calculate();
		
		return pivotDataModel;
	}
}
