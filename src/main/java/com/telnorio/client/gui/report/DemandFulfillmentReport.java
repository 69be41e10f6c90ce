/*
 * Builds a pivot report from the rows that getDemandFulfillmentReport returns for an item code and
 * a date range taken from the toolbar. initialize lays out the search toolbar. doSearchAction
 * checks both dates, fetches the rows and wraps them in a read-only table model.
 * setupCalculatedTableModel then adds date-part columns and a translated type column, and
 * setupPivotDataModel places the fields and calculates. Each search rebuilds the whole view: the
 * new PivotTablePane replaces the previous one between detachPivotTable and attachPivotTable.
 */
package com.telnorio.client.gui.report;

import com.jidesoft.converter.MonthNameConverter;
import com.jidesoft.converter.YearNameConverter;
import com.jidesoft.grid.AbstractCalculatedColumn;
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

public class DemandFulfillmentReport extends AbstractReport {
    /**
     * Only the title is set here; the toolbar and the pivot pane are built later by initialize and
     * doSearchAction.
     */
    public DemandFulfillmentReport() {
        super();
        setTitle(translate("Report.DemandFulfillment.Title"));
    }

    /**
     * Empty body, so values passed to updateView have no effect; the view changes only through
     * doSearchAction.
     */
    @Override
    public void updateView(Object... values) {
    }

    /**
     * Adds the controls left to right in call order: item label and searchTF, a 10-pixel gap,
     * due-date label and calendar filter, a 5-pixel gap, searchBT, a 20-pixel gap and saveExcelBT,
     * with the finished toolbar put in the north slot of contentPanel.
     */
    @Override
    public void initialize() throws Exception {
        JPanel toolbar = createSearchPanel();
        toolbar.add(new JLabel(translate("CD.Item") + ": "));
        toolbar.add(searchTF);

        toolbar.add(Box.createRigidArea(new Dimension(10, 0)));
        toolbar.add(new JLabel(translate("Duedate") + ": "));
        toolbar.add(createCalendarFilter());

        toolbar.add(Box.createRigidArea(new Dimension(5, 0)));
        toolbar.add(searchBT);
        toolbar.add(Box.createRigidArea(new Dimension(20, 0)));
        toolbar.add(saveExcelBT);
        contentPanel.add(toolbar, BorderLayout.NORTH);

        // Runs as the last step, after the toolbar is placed.
        loadPlanZoneData();
    }

    @Override
    protected void doSearchAction() {
        // The finally block restores the cursor, so it is reset on the early date-error return, on
        // exceptions and on success alike.
        setWaitCursor();
        try {
            String itemCd = searchTF.getText();
            String fromDate = getFromDate();
            String toDate = getToDate();
            // split drops trailing empty strings, so a value shaped like yyyy/mm/dd gives 3, one
            // with no slash gives 1, and one ending in a slash such as "a/b/" gives 2.
            int lenYmdf = fromDate.split("/").length;
            int lenYmdt = toDate.split("/").length;

            // Anything other than three slash-separated parts in either date stops the search
            // before the service is called and leaves the current pivot pane in place; a valid
            // pair clears any earlier error text.
            if (lenYmdf != 3 || lenYmdt != 3) {
                setStatusText(translate("Error.Date"));
                return;
            } else {
                setStatusText("");
            }

            TableDataModel dModel = getService().getDemandFulfillmentReport(itemCd, fromDate, toDate);
            // The anonymous model fixes the column types that the pivot and the groupers see, and
            // it makes every cell read-only.
            DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(dModel.getData(), dModel.getColumnIdentifiers()) {
                private static final long serialVersionUID = 3688302873169239752L;

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    // Only column 3 is a Date and column 5 a Double; every other index, including
                    // any past the server's columns, reports String.
                    switch (columnIndex) {
                    case 3:
                        return Date.class;
                    case 5:
                        return Double.class;
                    default:
                        return String.class;
                    }
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            };

            // The calculated model must exist first because setupPivotDataModel looks up fields
            // such as Year and Type2 that only the calculated model adds.
            CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(dataModel);

            PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);

            // Called before pivotTablePane is reassigned, while the field still holds the previous
            // pane.
            detachPivotTable();

            pivotTablePane = new PivotTablePane(pivotDataModel);
            pivotTablePane.setFieldChooserVisible(false);
            pivotTablePane.autoResizeAllColumns();

            // Styling is applied to the new pivot model before the pane is attached.
            setTotalCellCtyle(pivotDataModel);

            attachPivotTable();

        } catch (Exception ex) {
            // Failures from the service or the pivot setup are printed and shown in the status
            // text.
            ex.printStackTrace();
            setStatusText(ex.toString());
        } finally {
            setDefaultCursor();
        }
    }

    /**
     * addAllColumns keeps the original columns, then five date-part columns and one translated
     * column are appended after them.
     */
    private CalculatedTableModel setupCalculatedTableModel(TableModel dataModel) {
        CalculatedTableModel calculatedTableModel = new CalculatedTableModel(dataModel);
        calculatedTableModel.addAllColumns(); // add all columns of the underlying model

        // Each SingleColumn reads the Duedate column by name and exposes one part of it through
        // its grouper, so a single due date feeds Year, Quarter, Month, Week and Day.
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Year", new DateYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Quarter", new DateQuarterGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Month", new DateMonthGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Week", new DateWeekOfYearGrouper()));
        calculatedTableModel.addColumn(new SingleColumn(dataModel, "Duedate", "Day", new DateDayOfMonthGrouper()));
        // translated copy of the type column
        calculatedTableModel.addColumn(new AbstractCalculatedColumn(dataModel, "Type2", String.class) {
            private static final long serialVersionUID = -221626615063909080L;

            // Reads column 4 of the underlying model for the same row and returns its translation;
            // the cast requires that column to hold String values or null.
            @Override
            public Object getValueAt(int row) {
                Object value = getActualModel().getValueAt(row, 4);
                return translate((String) value);
            }

            // Names column 4 as the source, so the calculated model knows which underlying column
            // Type2 depends on.
            @Override
            public int[] getDependingColumns() {
                return new int[] {4};
            }
        });

        return calculatedTableModel;
    }

    /**
     * Each field is looked up by column name, so these names must match the server's column
     * identifiers or the calculated columns added above. setAreaIndex orders fields within one
     * area type, starting at 1.
     */
    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
        PivotDataModel pivotDataModel = new PivotDataModel(calculatedTableModel);

        // CustomerCD, ProductCD and Type2 share area type 0 with indexes 1, 2 and 3, which gives
        // their nesting order.
        pivotDataModel.getField("CustomerCD").setAreaType(0);
        pivotDataModel.getField("CustomerCD").setAreaIndex(1);
        pivotDataModel.getField("CustomerCD").setTitle(translate("CD.Customer"));

        pivotDataModel.getField("ProductCD").setAreaType(0);
        pivotDataModel.getField("ProductCD").setAreaIndex(2);
        pivotDataModel.getField("ProductCD").setTitle(translate("CD.Product"));

        pivotDataModel.getField("Type2").setAreaType(0);
        pivotDataModel.getField("Type2").setAreaIndex(3);
        pivotDataModel.getField("Type2").setTitle(translate("Type"));

        // Qty is the only field here given area type 3.
        pivotDataModel.getField("Qty").setAreaType(3);
        pivotDataModel.getField("Qty").setAreaIndex(1);
        pivotDataModel.getField("Qty").setTitle(translate("Qty"));

        // Year, Month and Day share area type 1 in that order; Year and Month are shown as names
        // through their converter contexts.
        pivotDataModel.getField("Year").setAreaType(1);
        pivotDataModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
        pivotDataModel.getField("Year").setAreaIndex(1);
        pivotDataModel.getField("Year").setSubtotalType(2);
        // new int[1] is a one-element array holding 0, used together with subtotal type 2 on Year,
        // Month, Quarter and Week.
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

        // Quarter and Week get subtotal settings and titles but no area type here.
        pivotDataModel.getField("Quarter").setSubtotalType(2);
        pivotDataModel.getField("Quarter").setCustomSubtotals(new int[1]);
        pivotDataModel.getField("Quarter").setTitle(translate("Date.Quarter"));

        pivotDataModel.getField("Week").setSubtotalType(2);
        pivotDataModel.getField("Week").setCustomSubtotals(new int[1]);
        pivotDataModel.getField("Week").setTitle(translate("Date.Week"));

        pivotDataModel.getField("SOCD").setTitle(translate("CD.SalesOrder"));
        pivotDataModel.getField("Duedate").setTitle(translate("Duedate"));

        // Runs after every field setting so the calculation uses the final layout; the caller
        // builds the pane from the already-calculated model.
        pivotDataModel.calculate();

        return pivotDataModel;
    }

    private static final long serialVersionUID = 8197590533011516454L;
}
