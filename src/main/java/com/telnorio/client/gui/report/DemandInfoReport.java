/*
 * Builds a pivot report from the rows that getDemandInfoReport returns for the product code typed
 * in the toolbar, with no date filter. doSearchAction wraps the result in a read-only model, adds
 * date-part columns derived from Duedate, and lays out the pivot fields. The server also supplies
 * an "@"-separated DynamicColumns property, and those names are placed ahead of the fixed row
 * fields. Each search replaces the previous pivot pane between detachPivotTable and
 * attachPivotTable.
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

public class DemandInfoReport extends AbstractReport {
    public DemandInfoReport() {
        super();
        setTitle(translate("Report.DemandInfo.Title"));
    }

    @Override
    public void initialize() throws Exception {
        JPanel toolbar = createSearchPanel();

        toolbar.add(new JLabel(translate("CD.Product") + ": "));
        toolbar.add(searchTF);

        toolbar.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbar.add(searchBT);
        toolbar.add(Box.createRigidArea(new Dimension(20, 0)));
        toolbar.add(saveExcelBT);
        contentPanel.add(toolbar, BorderLayout.NORTH);
    }

    /**
     * Empty body; values passed in do not change the view.
     */
    @Override
    public void updateView(Object... values) {}

    @Override
    protected void doSearchAction() {
        // The finally block restores the cursor on both the success and the exception path.
        setWaitCursor();
        try {
            String productCd = searchTF.getText();
            // No input check comes first, so any earlier status text is cleared straight away.
            setStatusText("");

            TableDataModel dModel = getService().getDemandInfoReport(productCd);
            DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(dModel.getData(), dModel.getColumnIdentifiers()) {
                private static final long serialVersionUID = 3688302873169239752L;

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // Columns 0 and 1 are String, 2 is Date and 3 is Double; indexes from 4 on
                    // fall back to the base model's own class, so the dynamic columns keep
                    // whatever type that model reports.
                    switch (columnIndex) {
                    case 0:
                    case 1:
                        return String.class;
                    case 2:
                        return Date.class;
                    case 3:
                        return Double.class;
                    default:
                        return super.getColumnClass(columnIndex);
                    }
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            // The names arrive as one string split on "@"; for example "A@@B" yields "A", "", "B",
            // and the empty entry is skipped later.
            String[] dynamicCols = dModel.getProperty("DynamicColumns").split("@");

            // The dynamic names are read first because setupPivotDataModel needs them to assign
            // row positions.
            CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(dataModel);
            PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel, dynamicCols);

            // Runs while pivotTablePane still holds the previous pane, before it is replaced.
            detachPivotTable();

            pivotTablePane = new PivotTablePane(pivotDataModel);
            pivotTablePane.setFieldChooserVisible(false);
            pivotTablePane.autoResizeAllColumns();

            setTotalCellCtyle(pivotDataModel);

            attachPivotTable();

        } catch (Exception ex) {
            // Failures are printed and shown in the status, and the finally block still restores
            // the cursor.
            ex.printStackTrace();
            setStatusText(ex.toString());
        } finally {
            setDefaultCursor();
        }
    }

    /**
     * Keeps every server column and appends Year, Quarter, Month, Week and Day, each taken from
     * the Duedate column by its grouper.
     */
    private CalculatedTableModel setupCalculatedTableModel(TableModel dataModel) {
        CalculatedTableModel calculatedTableModel = new CalculatedTableModel(dataModel);
        calculatedTableModel.addAllColumns();

        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Year", new DateYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Quarter", new DateQuarterGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Month", new DateMonthGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Week", new DateWeekOfYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Day", new DateDayOfMonthGrouper()));

        return calculatedTableModel;
    }

    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel, String[] dynamicCols) {
        PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);

        int index = 1;

        // dynamic columns go first in the row area
        for (String prop : dynamicCols) {
            if (!"".equals(prop)) {
                // Each dynamic name must match a column identifier of the calculated model for
                // getField to find it.
                pivotDataModel.getField(prop).setAreaType(0);
                pivotDataModel.getField(prop).setAreaIndex(index++);
            }
        }

        pivotDataModel.getField("ProductGroupCD").setAreaType(0);
        pivotDataModel.getField("ProductGroupCD").setAreaIndex(index);
        pivotDataModel.getField("ProductGroupCD").setTitle(translate("CD.ProductGroup"));
        // ProductGroupCD and ProductCD use subtotal type 1, while the Year and Month fields below
        // use 2.
        pivotDataModel.getField("ProductGroupCD").setSubtotalType(1);

        pivotDataModel.getField("ProductCD").setAreaType(0);
        pivotDataModel.getField("ProductCD").setAreaIndex(index + 1);
        pivotDataModel.getField("ProductCD").setTitle(translate("CD.Product"));
        pivotDataModel.getField("ProductCD").setSubtotalType(1);

        // Qty gets area type 3 and a title but no explicit area index.
        pivotDataModel.getField("Qty").setAreaType(3);
        pivotDataModel.getField("Qty").setTitle(translate("Qty.Order"));

        // Year, Month and Day take indexes 1 to 3 in area type 1; Year and Month get subtotal type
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
        pivotDataModel.getField("Day").setTitle(translate("Date.Day"));

        // Quarter and Week get no area type; Quarter still gets a converter context for display.
        pivotDataModel.getField("Quarter").setConverterContext(QuarterNameConverter.CONTEXT);
        pivotDataModel.getField("Quarter").setTitle(translate("Date.Quarter"));

        pivotDataModel.getField("Week").setTitle(translate("Date.Week"));

        pivotDataModel.getField("Duedate").setTitle(translate("Duedate"));

        // Called once all fields are placed, before the model reaches the new pane.
        pivotDataModel.calculate();

        return pivotDataModel;
    }

    private static final long serialVersionUID = -4866913495150178008L;

}
