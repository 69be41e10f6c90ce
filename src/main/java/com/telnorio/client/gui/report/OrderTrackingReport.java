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
 * 계획오더별 생산 경로, 자원, 시작/종료 일자와 생산수량을 추적합니다.
 */
public class OrderTrackingReport extends AbstractReport {
	/** serial version UID. */
	private static final long serialVersionUID = 8285051665018913065L;
	
	/**
	 * The title set here is reused as the error dialog title in doSearchAction.
	 */
	public OrderTrackingReport() {
		setTitle(translate("Report.OrderTracking.Title"));
	}
	
	/** {@inheritDoc} */
	public void updateView(Object... data) {}
	
	/** {@inheritDoc} */
	public void initialize() throws Exception {
		// The inherited search field and buttons are only arranged here; doSearchAction reads
		// searchTF afterwards.
		JPanel searchBar = createSearchPanel();
		searchBar.add(new JLabel(translate("CD.PlannedOrder") + ": "));
		searchBar.add(searchTF);
		searchBar.add(Box.createRigidArea(new Dimension(5, 0)));
		searchBar.add(searchBT);
		searchBar.add(Box.createRigidArea(new Dimension(20, 0)));
		searchBar.add(saveExcelBT);
		
		contentPanel.add(searchBar, BorderLayout.NORTH);		
		
	}
	
	/** {@inheritDoc} */
	protected void doSearchAction() {
		setWaitCursor();
		try {
			// The code goes to the server as typed, with no format check.
			String searchCode = searchTF.getText();
			TableDataModel response = getService().getOrderTrackingReport(searchCode);
			// Indices 1 and 2 are declared as dates and 5 as a number. The derived columns read
			// StartDate and EndDate by name, so those columns must hold dates.
			TableModel tableModel = new DefaultContextSensitiveTableModel(response.getData(), response.getColumnIdentifiers()) {
				private static final long serialVersionUID = 3688302873169239752L;
				public Class<?> getColumnClass(int columnIndex) {
					switch (columnIndex) {
					case 0: return String.class;
					case 1: return Date.class;
					case 2: return Date.class;
					case 3: return String.class;
					case 4: return String.class;
					case 5: return Double.class;
					case 6: return String.class;
					case 7: return String.class;
					default: return super.getColumnClass(columnIndex);
					}
				}
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
			};
			
			// The six derived columns must exist before setupPivotDataModel looks them up by name.
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(tableModel);
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			
			// This runs while pivotTablePane still refers to the earlier pane; the field is then
			// reassigned and the new pane attached.
			detachPivotTable();
			
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
		} catch (Exception e) {
			e.printStackTrace();
			// getTitle returns the title set in the constructor, so the dialog is labelled like
			// the report.
			JOptionPane.showMessageDialog(contentPanel, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		} finally {
			setDefaultCursor();
		}
	}
	
	/**
	 * Both dates use the same groupers, so the suffixes keep the names distinct. A row that starts
	 * in one month and ends in the next gets different Month(Start) and Month(End) values.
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
	 * ProductCD, POCD, RouteCD and ResourceCD take area type 0 at indices 1 to 4, and ProducedQty
	 * takes area type 3. Only the start-date columns get area type 1, while ConsumedItem and
	 * ProducedItem take area type 2.
	 */
	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		String fieldName;
		
		fieldName = "ProductCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(1);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.Product"));
		
		fieldName = "POCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(2);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.PlannedOrder"));
		
		fieldName = "RouteCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(3);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.Routing"));
		
		fieldName = "ResourceCD";
		pivotDataModel.getField(fieldName).setAreaType(0);
		pivotDataModel.getField(fieldName).setAreaIndex(4);
		pivotDataModel.getField(fieldName).setTitle(translate("CD.Resource"));
		
		fieldName = "ProducedQty";
		pivotDataModel.getField(fieldName).setAreaType(3);
		pivotDataModel.getField(fieldName).setTitle(translate("Qty.Produced"));
		
		fieldName = "Year(Start)";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setConverterContext(YearNameConverter.CONTEXT);
		pivotDataModel.getField(fieldName).setAreaIndex(1);
		
		fieldName = "Month(Start)";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setConverterContext(MonthNameConverter.CONTEXT);
		pivotDataModel.getField(fieldName).setAreaIndex(2);
		
		// Day(Start) gets no converter context, unlike the year and month columns before it.
		fieldName = "Day(Start)";
		pivotDataModel.getField(fieldName).setAreaType(1);
		pivotDataModel.getField(fieldName).setAreaIndex(3);
		
		// The end-date year and month only get converters, with no area type or index, and
		// Day(End) is left untouched.
		fieldName = "Year(End)";
		pivotDataModel.getField(fieldName).setConverterContext(YearNameConverter.CONTEXT);
		
		fieldName = "Month(End)";
		pivotDataModel.getField(fieldName).setConverterContext(MonthNameConverter.CONTEXT);
		
		// ConsumedItem and ProducedItem use indices 4 and 5 of area type 2; no other field gets
		// that area type here.
		fieldName = "ConsumedItem";
		pivotDataModel.getField(fieldName).setAreaType(2);
		pivotDataModel.getField(fieldName).setAreaIndex(4);
		pivotDataModel.getField(fieldName).setTitle(translate("Item.Consumed"));
		
		fieldName = "ProducedItem";
		pivotDataModel.getField(fieldName).setAreaType(2);
		pivotDataModel.getField(fieldName).setAreaIndex(5);
		pivotDataModel.getField(fieldName).setTitle(translate("Item.Produced"));
		
		// calculate runs after all settings so the pane receives a computed model.
		pivotDataModel.calculate();
		return pivotDataModel;
	}
}
