/*
 * Builds a pivot of inventory figures that getInventoryStatusReport returns for an item code and a
 * date range. doSearchAction validates both dates and wraps the rows in a read-only model. It then
 * derives Year, Quarter, Month, Week and Day from the Date column, and it places the item fields
 * and the four quantity fields Initial, Input, Output and Available in the pivot. The previous
 * pane is detached before the new one is built and attached, so every successful search replaces
 * the whole view.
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

public class ItemStatusReport extends AbstractReport {
    public ItemStatusReport() {
        super();
        setTitle(translate("Report.ItemStatus.Title"));
    }

    @Override
    public void updateView(Object... values) {
    }

    @Override
    public void initialize() throws Exception {
        JPanel toolbar = createSearchPanel();
        toolbar.add(new JLabel(translate("CD.Item") + ": "));
        toolbar.add(searchTF);

        toolbar.add(Box.createRigidArea(new Dimension(10, 0)));
        toolbar.add(createCalendarFilter());

        toolbar.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbar.add(searchBT);
        toolbar.add(Box.createRigidArea(new Dimension(20, 0)));
        toolbar.add(saveExcelBT);
        contentPanel.add(toolbar, BorderLayout.NORTH);

        loadPlanZoneData();
    }

    @Override
    protected void doSearchAction() {
        // There is no finally block here, so the cursor is reset explicitly on the early return,
        // and once more after the try/catch for the success and exception paths.
        setWaitCursor();
        try {
            String itemCd = searchTF.getText();
            String fromDate = getFromDate();
            String toDate = getToDate();
            // split drops trailing empty strings: a value shaped like yyyy/mm/dd gives 3 parts and
            // a value with no slash gives 1, so either date not yielding exactly 3 shows the
            // error.
            int lenYmdf = fromDate.split("/").length;
            int lenYmdt = toDate.split("/").length;

            if (lenYmdf != 3 || lenYmdt != 3) {
                setStatusText(translate("Error.Date"));
                // Needed because this return skips the setDefaultCursor call at the end of the
                // method.
                setDefaultCursor();
                return;
            } else {
                setStatusText("");
            }

            // Fetches inventory rows using the item code and both date strings exactly as entered.
            TableDataModel dModel = getService().getInventoryStatusReport(itemCd, fromDate, toDate);
            DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(dModel.getData(), dModel.getColumnIdentifiers()) {
                private static final long serialVersionUID = 3688302873169239752L;

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // Columns 0 and 1 are String and column 6 is Date; every other index,
                    // including the quantity columns, reports Double.
                    switch (columnIndex) {
                    case 0:
                    case 1:
                        return String.class;
                    case 6:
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

            // The calculated columns must exist before the pivot model is built, because Year
            // through Day are looked up there by name.
            CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(dataModel);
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
        // Reached after success and after a caught exception; the date-error path has already
        // reset the cursor and returned.
        setDefaultCursor();
    }

    /**
     * Keeps all server columns and appends five columns that group the values of the column named
     * Date.
     */
    private CalculatedTableModel setupCalculatedTableModel(TableModel dataModel) {
        CalculatedTableModel calculatedTableModel = new CalculatedTableModel(dataModel);
        calculatedTableModel.addAllColumns(); // add all columns of the underlying model

        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Year", new DateYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Quarter", new DateQuarterGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Month", new DateMonthGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Week", new DateWeekOfYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Date", "Day", new DateDayOfMonthGrouper()));

        return calculatedTableModel;
    }

    /**
     * Fields are found by column name, so these names must match the server's identifiers or the
     * calculated columns. ItemGroupCD and ItemCD share area type 0 in that order, and only
     * ItemGroupCD gets subtotal type 1.
     */
    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
        PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);

        pivotDataModel.getField("ItemGroupCD").setAreaType(0);
        pivotDataModel.getField("ItemGroupCD").setAreaIndex(1);
        pivotDataModel.getField("ItemGroupCD").setTitle(translate("CD.ItemGroup"));
        pivotDataModel.getField("ItemGroupCD").setSubtotalType(1);

        pivotDataModel.getField("ItemCD").setAreaType(0);
        pivotDataModel.getField("ItemCD").setAreaIndex(2);
        pivotDataModel.getField("ItemCD").setTitle(translate("CD.Item"));

        // The four quantity fields share area type 3 with indexes 1 to 4, which fixes their order:
        // Initial, Input, Output, Available.
        pivotDataModel.getField("Initial").setAreaType(3);
        pivotDataModel.getField("Initial").setAreaIndex(1);
        pivotDataModel.getField("Initial").setTitle(translate("Inventory.Initial"));

        pivotDataModel.getField("Input").setAreaType(3);
        pivotDataModel.getField("Input").setAreaIndex(2);
        pivotDataModel.getField("Input").setTitle(translate("Inventory.In"));

        pivotDataModel.getField("Output").setAreaType(3);
        pivotDataModel.getField("Output").setAreaIndex(3);
        pivotDataModel.getField("Output").setTitle(translate("Inventory.Out"));

        pivotDataModel.getField("Available").setAreaType(3);
        pivotDataModel.getField("Available").setAreaIndex(4);
        pivotDataModel.getField("Available").setTitle(translate("Inventory.Available"));

        // Year, Month and Day take indexes 1 to 3 in area type 1, and all three get subtotal type
        // 2 with a one-element array holding 0 as custom subtotals.
        pivotDataModel.getField("Year").setAreaType(1);
        pivotDataModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
        pivotDataModel.getField("Year").setAreaIndex(1);
        pivotDataModel.getField("Year").setSubtotalType(2);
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

        // Quarter and Week get no area type, only subtotal settings and titles; only Quarter gets
        // a converter context.
        pivotDataModel.getField("Quarter").setConverterContext(QuarterNameConverter.CONTEXT);
        pivotDataModel.getField("Quarter").setSubtotalType(2);
        pivotDataModel.getField("Quarter").setCustomSubtotals(new int[1]);
        pivotDataModel.getField("Quarter").setTitle(translate("Date.Quarter"));

        pivotDataModel.getField("Week").setSubtotalType(2);
        pivotDataModel.getField("Week").setCustomSubtotals(new int[1]);
        pivotDataModel.getField("Week").setTitle(translate("Date.Week"));

        // Must follow every field change so the calculation reflects the final layout before the
        // pane is created.
        pivotDataModel.calculate();

        return pivotDataModel;
    }

    private static final long serialVersionUID = 3707162400463927557L;
}
