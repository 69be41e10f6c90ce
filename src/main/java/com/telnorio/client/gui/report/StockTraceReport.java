/*
 * Shows stock movements for an item code over a date range as a read-only pivot table. initialize
 * adds the item field and a calendar filter to the search bar, then calls loadPlanZoneData.
 * doSearchAction checks that both range ends split into three parts on "/", queries the service
 * and types the columns. It adds Year to Day columns derived from Date and lays the fields out in
 * a calculated pivot model, then swaps the new pane into pivotTablePane. Date or service errors go
 * to the status text.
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

public class StockTraceReport extends AbstractReport {

    private static final long serialVersionUID = 257760039095803882L;

    public StockTraceReport() {
        super();
        setTitle(translate("Report.StockTrace.Title"));
    }

    @Override
    public void initialize() throws Exception {
        JPanel searchPanel = createSearchPanel();

        searchPanel.add(new JLabel(translate("CD.Item") + ": "));
        searchPanel.add(searchTF);
        searchPanel.add(Box.createRigidArea(new Dimension(10, 0)));

        // The filter from createCalendarFilter sits between the item field and the search button,
        // after a 10-pixel gap.
        searchPanel.add(createCalendarFilter());
        searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        searchPanel.add(searchBT);
        searchPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        searchPanel.add(saveExcelBT);

        contentPanel.add(searchPanel, BorderLayout.NORTH);
        // loadPlanZoneData runs last, after the search panel has been added to contentPanel.
        loadPlanZoneData();
    }

    @Override
    public void updateView(Object... eventArgs) {

    }

    @Override
    protected void doSearchAction() {
        setWaitCursor();
        try {
            final String itemCode = searchTF.getText();
            final String fromDate = getFromDate();
            final String toDate = getToDate();
            // Each bound must split into exactly three parts on "/". "a/b/c" gives 3 and passes,
            // "a/b" gives 2, "a/b/" also gives 2 because split drops trailing empty parts, and an
            // empty string gives 1.
            final int fromLeng = fromDate.split("/").length;
            final int toLeng = toDate.split("/").length;
            // When either bound fails the check, the service is not called, the current table
            // stays, and the status shows the translated date error.
            if (fromLeng == 3 && toLeng == 3) {

                setStatusText("");
                // The item code and both date strings are sent as typed, without conversion to
                // dates.
                TableDataModel tableData = getService().getStockTraceReport(itemCode, fromDate, toDate);

                DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(tableData.getData(), tableData.getColumnIdentifiers()) {
                    private static final long serialVersionUID = 3688302873169239752L;

                    @Override
                    public Class<?> getColumnClass(int columnIndex) {

                        // Indexes 0 and 1 are String and index 8 is Date, and every other index
                        // falls to Double (for example, indexes 2 and 9 are Double).
                        switch (columnIndex) {
                        case 0:
                        case 1:
                            return String.class;
                        case 8:
                            return Date.class;
                        default:
                            return Double.class;
                        }
                    }

                    @Override
                    public boolean isCellEditable(int row, int column) {
                        return false;
                    }
                };

                CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(dataModel);
                PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
                // detachPivotTable runs while pivotTablePane still holds the previous pane, and
                // attachPivotTable runs only after the new pane is built and styled.
                detachPivotTable();
                pivotTablePane = new PivotTablePane(pivotDataModel);
                pivotTablePane.setFieldChooserVisible(false);
                pivotTablePane.autoResizeAllColumns();
                setTotalCellCtyle(pivotDataModel);
                attachPivotTable();

            } else
                setStatusText(translate("Error.Date"));

        } catch (Exception ex) {
            // The exception is printed, and its toString replaces the status text; the finally
            // block then restores the cursor.
            ex.printStackTrace();
            setStatusText(ex.toString());
        } finally {
            setDefaultCursor();
        }
    }

    /**
     * addAllColumns copies the source columns. Five SingleColumns then read the column named Date
     * through date groupers, producing derived columns named Year, Quarter, Month, Week and Day,
     * which setupPivotDataModel looks up by those names.
     */
    private CalculatedTableModel setupCalculatedTableModel(TableModel dataModel) {
        CalculatedTableModel calculatedTableModel = new CalculatedTableModel(dataModel);
        calculatedTableModel.addAllColumns();
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Year", new DateYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Quarter", new DateQuarterGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Month", new DateMonthGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Week", new DateWeekOfYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Day", new DateDayOfMonthGrouper()));

        return calculatedTableModel;
    }

    /**
     * Field names must match a server column identifier or a derived column name. ItemGroupCD,
     * ItemCD, MinOnHand and MaxOnHand share area type 0, ordered 1 to 4. Initial, Input, Output
     * and Available share area type 3, ordered 1 to 4. Only ItemGroupCD sets subtotal type 1.
     */
    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
        PivotDataModel pivotModel = new PivotDataModel(calculatedTableModel);

        pivotModel.getField("ItemGroupCD").setAreaType(0);
        pivotModel.getField("ItemGroupCD").setAreaIndex(1);
        pivotModel.getField("ItemGroupCD").setTitle(translate("CD.ItemGroup"));
        pivotModel.getField("ItemGroupCD").setSubtotalType(1);

        pivotModel.getField("ItemCD").setAreaType(0);
        pivotModel.getField("ItemCD").setAreaIndex(2);
        pivotModel.getField("ItemCD").setTitle(translate("CD.Item"));

        pivotModel.getField("MinOnHand").setAreaType(0);
        pivotModel.getField("MinOnHand").setAreaIndex(3);
        pivotModel.getField("MinOnHand").setTitle(translate("Inventory.MinOnHand"));

        pivotModel.getField("MaxOnHand").setAreaType(0);
        pivotModel.getField("MaxOnHand").setAreaIndex(4);
        pivotModel.getField("MaxOnHand").setTitle(translate("Inventory.MaxOnHand"));

        pivotModel.getField("Initial").setAreaType(3);
        pivotModel.getField("Initial").setAreaIndex(1);
        pivotModel.getField("Initial").setTitle(translate("Inventory.Initial"));

        pivotModel.getField("Input").setAreaType(3);
        pivotModel.getField("Input").setAreaIndex(2);
        pivotModel.getField("Input").setTitle(translate("Inventory.In"));

        pivotModel.getField("Output").setAreaType(3);
        pivotModel.getField("Output").setAreaIndex(3);
        pivotModel.getField("Output").setTitle(translate("Inventory.Out"));

        pivotModel.getField("Available").setAreaType(3);
        pivotModel.getField("Available").setAreaIndex(4);
        pivotModel.getField("Available").setTitle(translate("Inventory.Available"));

        // Year, Month and Day share area type 1 and Quarter and Week share area type 2, and all
        // five use subtotal type 2 with the custom subtotal set {0}.
        pivotModel.getField("Year").setAreaType(1);
        pivotModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
        pivotModel.getField("Year").setAreaIndex(1);
        pivotModel.getField("Year").setSubtotalType(2);
        pivotModel.getField("Year").setCustomSubtotals(new int[] { 0 });
        pivotModel.getField("Year").setTitle(translate("Date.Year"));

        pivotModel.getField("Month").setAreaType(1);
        pivotModel.getField("Month").setConverterContext(MonthNameConverter.CONTEXT);
        pivotModel.getField("Month").setAreaIndex(2);
        pivotModel.getField("Month").setSubtotalType(2);
        pivotModel.getField("Month").setCustomSubtotals(new int[] { 0 });
        pivotModel.getField("Month").setTitle(translate("Date.Month"));

        pivotModel.getField("Day").setAreaType(1);
        pivotModel.getField("Day").setAreaIndex(3);
        pivotModel.getField("Day").setSubtotalType(2);
        pivotModel.getField("Day").setCustomSubtotals(new int[] { 0 });
        pivotModel.getField("Day").setTitle(translate("Date.Day"));

        pivotModel.getField("Quarter").setAreaType(2);
        pivotModel.getField("Quarter").setConverterContext(QuarterNameConverter.CONTEXT);
        pivotModel.getField("Quarter").setAreaIndex(1);
        pivotModel.getField("Quarter").setSubtotalType(2);
        pivotModel.getField("Quarter").setCustomSubtotals(new int[] { 0 });
        pivotModel.getField("Quarter").setTitle(translate("Date.Quarter"));

        pivotModel.getField("Week").setAreaType(2);
        pivotModel.getField("Week").setAreaIndex(2);
        pivotModel.getField("Week").setSubtotalType(2);
        pivotModel.getField("Week").setCustomSubtotals(new int[] { 0 });
        pivotModel.getField("Week").setTitle(translate("Date.Week"));

        // calculate runs after every field is configured, so the model handed to the pane reflects
        // the final layout.
        pivotModel.calculate();
        return pivotModel;
    }
}
