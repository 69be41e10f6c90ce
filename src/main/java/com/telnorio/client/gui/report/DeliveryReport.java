/*
 * Delivery report view. initialize lays out a search bar with a code-type choice, search text, a
 * date-type choice, the date range, and the search and save buttons, then fills the dates from the
 * service. Each search validates the dates, fetches a delivery table, wraps it in a read-only
 * typed model, adds year, quarter, month, week and day columns derived from the delivery date, and
 * configures a pivot model over it. The new pivot pane replaces the old one: detach runs before
 * the field is reassigned and attach after.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.converter.MonthNameConverter;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * Delivery Report UI
 */
public class DeliveryReport extends AbstractReport {

	private static final long serialVersionUID = -7591988011085706463L;

	/**
	 * The selected indices of both combo boxes are sent to the service as they are, so the item
	 * order set in initialize defines their meaning.
	 */
	private JComboBox dateTypeCB = new JComboBox();

	private JComboBox codeTypeCB = new JComboBox();

	public DeliveryReport() {
		setTitle(translate("Report.Delivery.Title"));
	}

	/**
	 * Ignores any values passed in; the table is rebuilt by doSearchAction.
	 */
	@Override
	public void updateView(Object... values) {
	}

	@Override
	public void initialize() throws Exception {
		JPanel panel = createSearchPanel();

		DefaultComboBoxModel codeTypeCBModel = new DefaultComboBoxModel();
		// Index 0 is the sales order code and index 1 the item code; the index, not the text,
		// reaches the service.
		codeTypeCBModel.insertElementAt(translate("CD.SalesOrder"), 0);
		codeTypeCBModel.insertElementAt(translate("CD.Item"), 1);
		codeTypeCB.setModel(codeTypeCBModel);
		codeTypeCB.setSelectedIndex(0);
		codeTypeCB.setPreferredSize(new Dimension(110, 23));
		codeTypeCB.setMaximumSize(new Dimension(110, 23));

		DefaultComboBoxModel dateTypeCBModel = new DefaultComboBoxModel();
		dateTypeCBModel.insertElementAt(translate("Duedate"), 0);
		dateTypeCBModel.insertElementAt(translate("Date.Delivery"), 1);
		dateTypeCB.setModel(dateTypeCBModel);
		dateTypeCB.setSelectedIndex(0);
		dateTypeCB.setPreferredSize(new Dimension(70, 23));
		dateTypeCB.setMaximumSize(new Dimension(70, 23));

		// The order of additions is the left-to-right order in the horizontal box layout, with
		// rigid areas as fixed gaps.
		panel.add(codeTypeCB);
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(10, 0)));
		panel.add(dateTypeCB);
		panel.add(Box.createRigidArea(new Dimension(3, 0)));
		panel.add(createCalendarFilter());
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));
		panel.add(saveExcelBT);
		contentPanel.add(panel, BorderLayout.NORTH);
		// Runs last so the date fields, already placed by createCalendarFilter, receive the
		// default range.
		loadPlanZoneData();
	}

	protected void doSearchAction() {
		setWaitCursor();
		try {
			int codeType = codeTypeCB.getSelectedIndex();
			String itemCode = searchTF.getText();
			int dateType = dateTypeCB.getSelectedIndex();
			String from = getFromDate();
			String to = getToDate();
			// Both dates must split into exactly three slash-separated parts, for example "a/b/c";
			// otherwise an error goes to the status bar and no request is made. The parts are not
			// checked as numbers here.
			int fromLeng = from.split("/").length;
			int toLeng = to.split("/").length;
			if (fromLeng != 3 || toLeng != 3) {
				setStatusText(translate("Error.Date"));
				// Reset here because the early return skips the reset after the catch.
				setDefaultCursor();
				return;
			}
			setStatusText("");
			TableDataModel reportData = getService().getDeliveryReport(codeType, itemCode,
					dateType, from, to);
			// Column classes are fixed by index, so the server's column order must match: strings
			// at 0, 1, 2 and 5, dates at 3 and 6, doubles at 4 and 7, with any further column left
			// to the superclass.
			CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(new DefaultContextSensitiveTableModel(
					reportData.getData(), reportData.getColumnIdentifiers()) {

				private static final long serialVersionUID = 3688302873169239752L;

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					switch (columnIndex) {
					case 0:
					case 1:
					case 2:
					case 5:
						return String.class;
					case 3:
					case 6:
						return Date.class;
					case 4:
					case 7:
						return Double.class;
					default:
						return super.getColumnClass(columnIndex);
					}
				}

				public boolean isCellEditable(int row, int column) {
					return false;
				}
			});
			PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
			// The old pane is removed while pivotTablePane still references it; doing this after
			// the assignment would leave the old pane in the layout.
			detachPivotTable();
			pivotTablePane = new PivotTablePane(pivotDataModel);
			pivotTablePane.setFieldChooserVisible(false);
			pivotTablePane.autoResizeAllColumns();
			setTotalCellCtyle(pivotDataModel);
			attachPivotTable();
		} catch (Exception ex) {
			// Errors are printed and shown in the status bar; the cursor is still reset below.
			ex.printStackTrace();
			setStatusText(ex.toString());
		}
		setDefaultCursor();
	}

	/**
	 * Keeps every source column and appends five columns grouped from DeliveryDate; their names
	 * Year, Quarter, Month, Week and Day are the ones setupPivotDataModel looks up, and
	 * DeliveryDate needs Date values for the date groupers.
	 */
	private CalculatedTableModel setupCalculatedTableModel(TableModel tableModel) {
		CalculatedTableModel calculatedTableModel = new CalculatedTableModel(tableModel);
		calculatedTableModel.addAllColumns();
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "DeliveryDate", "Year",
				new DateYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "DeliveryDate", "Quarter",
				new DateQuarterGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "DeliveryDate", "Month",
				new DateMonthGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "DeliveryDate", "Week",
				new DateWeekOfYearGrouper()));
		calculatedTableModel.addColumn(new SingleColumn(tableModel, "DeliveryDate", "Day",
				new DateDayOfMonthGrouper()));
		return calculatedTableModel;
	}

	private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
		// Every name passed to getField must be a column of the calculated model. Customer and
		// product codes share one area type at indexes 1 and 2, Year, Month and Day share another
		// at 1 to 3, and delivery quantity takes a third; the other fields only get titles and
		// subtotal settings.
		PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);
		pivotDataModel.getField("CustomerCD").setAreaType(0);
		pivotDataModel.getField("CustomerCD").setAreaIndex(1);
		pivotDataModel.getField("CustomerCD").setTitle(translate("CD.Customer"));
		pivotDataModel.getField("CustomerCD").setSubtotalType(1);
		pivotDataModel.getField("ProductCD").setAreaType(0);
		pivotDataModel.getField("ProductCD").setAreaIndex(2);
		pivotDataModel.getField("ProductCD").setTitle(translate("CD.Product"));
		pivotDataModel.getField("ProductCD").setSubtotalType(1);
		pivotDataModel.getField("DeliveryQty").setAreaType(3);
		pivotDataModel.getField("DeliveryQty").setAreaIndex(1);
		pivotDataModel.getField("DeliveryQty").setTitle(translate("Qty.Delivery"));
		pivotDataModel.getField("Year").setAreaType(1);
		// Year and Month are shown through the library's year and month name converters.
		pivotDataModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
		pivotDataModel.getField("Year").setAreaIndex(1);
		pivotDataModel.getField("Year").setSubtotalType(2);
		// Each date field gets subtotal type 2 with a one-element custom subtotal array holding 0.
		pivotDataModel.getField("Year").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Year").setTitle(translate("Date.Year"));
		pivotDataModel.getField("Month").setAreaType(1);
		pivotDataModel.getField("Month").setConverterContext(MonthNameConverter.CONTEXT);
		pivotDataModel.getField("Month").setAreaIndex(2);
		pivotDataModel.getField("Month").setSubtotalType(2);
		pivotDataModel.getField("Month").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Month").setTitle(translate("Date.Month"));
		pivotDataModel.getField("Day").setAreaType(1);
		pivotDataModel.getField("Day").setAreaIndex(3);
		pivotDataModel.getField("Day").setSubtotalType(2);
		pivotDataModel.getField("Day").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Day").setTitle(translate("Date.Day"));
		pivotDataModel.getField("Quarter").setSubtotalType(2);
		pivotDataModel.getField("Quarter").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Quarter").setTitle(translate("Date.Quarter"));
		pivotDataModel.getField("Week").setSubtotalType(2);
		pivotDataModel.getField("Week").setCustomSubtotals(new int[1]);
		pivotDataModel.getField("Week").setTitle(translate("Date.Week"));
		pivotDataModel.getField("SOCD").setTitle(translate("CD.SalesOrder"));
		pivotDataModel.getField("Duedate").setTitle(translate("Duedate"));
		pivotDataModel.getField("SOQty").setTitle(translate("Qty.SalesOrder"));
		pivotDataModel.getField("DeliveryPolicy").setTitle(translate("Policy.Delivery"));
		pivotDataModel.getField("DeliveryDate").setTitle(translate("Date.Delivery"));
		// Runs after all field settings so the computed pivot reflects them before the pane is
		// built.
		pivotDataModel.calculate();
		return pivotDataModel;
	}
}
