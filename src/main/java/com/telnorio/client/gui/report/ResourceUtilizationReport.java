/*
 * Shows resource utilization for a typed resource code as a read-only pivot table. initialize
 * builds a search bar with the code field, the search button and the Excel button. Pressing search
 * runs doSearchAction, which fetches rows from the service and wraps them in a table model with
 * fixed column types. It then adds Year, Quarter, Month, Week and Day columns derived from the
 * Date column and lays every field out in a calculated pivot model. Finally it swaps a new
 * PivotTablePane into the inherited pivotTablePane field, and any failure is shown in an error
 * dialog.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class ResourceUtilizationReport extends AbstractReport {

    private static final long serialVersionUID = -7808786800543662718L;

    public ResourceUtilizationReport() {
        super();
        setTitle(translate("Report.ResourceUtil.Title"));
    }

    /**
     * The body is empty, so events passed here leave the report unchanged; the table only changes
     * when a search runs.
     */
    @Override
    public void updateView(Object... eventArgs) {

    }

    /**
     * Components go left to right into the panel from createSearchPanel: label, search field, a
     * 5-pixel gap, search button, a 20-pixel gap, then the Excel button, and the whole panel takes
     * the NORTH slot of contentPanel.
     */
    @Override
    public void initialize() throws Exception {
        JPanel searchPanel = createSearchPanel();
        searchPanel.add(new JLabel(translate("CD.Resource") + ": "));
        searchPanel.add(searchTF);
        searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));

        searchPanel.add(searchBT);
        searchPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        searchPanel.add(saveExcelBT);

        contentPanel.add(searchPanel, BorderLayout.NORTH);
    }

    @Override
    protected void doSearchAction() {
        // The wait cursor is set before the remote call and reset after the try/catch, so a
        // successful search and a caught exception both end with the default cursor.
        setWaitCursor();
        try {
            // The raw field text is sent as the resource code; an empty string is passed on
            // unchanged, with no check here.
            String code = searchTF.getText();
            TableDataModel tableData = getService().getResourceUtilizationReport(code);

            DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(tableData.getData(), tableData.getColumnIdentifiers()) {
                private static final long serialVersionUID = 3688302873169239752L;

                @Override
                public Class<?> getColumnClass(int columnIndex) {

                    // Index 4 is typed Double and index 5 Date, and every other index falls to
                    // String (for example, index 0 is String). The table then handles those cells
                    // by value type rather than as plain text.
                    switch (columnIndex) {
                    case 4:
                        return Double.class;
                    case 5:
                        return Date.class;
                    default:
                        return String.class;
                    }
                }

                @Override
                public boolean isCellEditable(int row, int column) {
                    // Every cell is read-only whatever its row or column.
                    return false;
                }
            };

            CalculatedTableModel calculatedTableModel = setupCalculatedTableModel(dataModel);
            PivotDataModel pivotDataModel = setupPivotDataModel(calculatedTableModel);
            // detachPivotTable runs while pivotTablePane still holds the previous pane, and
            // attachPivotTable runs only after the new pane is built, resized and given its total
            // cell style.
            detachPivotTable();
            pivotTablePane = new PivotTablePane(pivotDataModel);
            pivotTablePane.setFieldChooserVisible(false);
            pivotTablePane.autoResizeAllColumns();
            setTotalCellCtyle(pivotDataModel);
            attachPivotTable();
        } catch (Exception ex) {
            // Exceptions from the service call or from model setup are printed, and their toString
            // is shown in an error dialog titled with the report title.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(contentPanel, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        setDefaultCursor();
    }

    /**
     * addAllColumns copies every source column first. Each SingleColumn then reads the column
     * named Date through a date grouper, producing derived columns named Year, Quarter, Month,
     * Week and Day that setupPivotDataModel looks up by those exact names.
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
     * Fields are looked up by name, so every name here must match a server column identifier or
     * one of the derived column names. Site, Location, Stage and ResourceCD share area type 0,
     * ordered by area index 1 to 4. Year, Month and Day share area type 1, Quarter and Week share
     * area type 2, and Utilization alone has area type 3.
     */
    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
        PivotDataModel pivotModel = new PivotDataModel(calculatedTableModel);

        pivotModel.getField("Site").setAreaType(0);
        pivotModel.getField("Site").setAreaIndex(1);
        pivotModel.getField("Site").setSubtotalType(2);
        pivotModel.getField("Site").setCustomSubtotals(new int[] { 3 });

        pivotModel.getField("Location").setAreaType(0);
        pivotModel.getField("Location").setAreaIndex(2);
        pivotModel.getField("Location").setSubtotalType(2);
        pivotModel.getField("Location").setCustomSubtotals(new int[] { 3 });

        pivotModel.getField("Stage").setAreaType(0);
        pivotModel.getField("Stage").setAreaIndex(3);
        pivotModel.getField("Stage").setSubtotalType(2);
        pivotModel.getField("Stage").setCustomSubtotals(new int[] { 3 });

        pivotModel.getField("ResourceCD").setAreaType(0);
        pivotModel.getField("ResourceCD").setAreaIndex(4);
        // Unlike Site, Location and Stage, which each set subtotal type 2 with the custom subtotal
        // set {3}, ResourceCD gets no subtotal settings.
        pivotModel.getField("ResourceCD").setTitle(translate("CD.Resource"));

        pivotModel.getField("Utilization").setAreaType(3);
        pivotModel.getField("Utilization").setSummaryType(0);
        pivotModel.getField("Utilization").setAreaIndex(1);
        pivotModel.getField("Utilization").setTitle(translate("Utilization"));

        pivotModel.getField("Year").setAreaType(1);
        // Year, Month and Quarter are shown through the JIDE name converters set on their fields,
        // while Day and Week have no converter context.
        pivotModel.getField("Year").setConverterContext(YearNameConverter.CONTEXT);
        pivotModel.getField("Year").setAreaIndex(1);
        pivotModel.getField("Year").setSubtotalType(2);
        pivotModel.getField("Year").setCustomSubtotals(new int[] { 3 });
        pivotModel.getField("Year").setTitle(translate("Date.Year"));

        pivotModel.getField("Month").setAreaType(1);
        pivotModel.getField("Month").setConverterContext(MonthNameConverter.CONTEXT);
        pivotModel.getField("Month").setAreaIndex(2);
        pivotModel.getField("Month").setSubtotalType(2);
        pivotModel.getField("Month").setCustomSubtotals(new int[] { 3 });
        pivotModel.getField("Month").setTitle(translate("Date.Month"));

        pivotModel.getField("Day").setAreaType(1);
        pivotModel.getField("Day").setAreaIndex(3);
        pivotModel.getField("Day").setSubtotalType(2);
        pivotModel.getField("Day").setCustomSubtotals(new int[] { 3 });
        pivotModel.getField("Day").setTitle(translate("Date.Day"));

        pivotModel.getField("Quarter").setAreaType(2);
        pivotModel.getField("Quarter").setConverterContext(QuarterNameConverter.CONTEXT);
        pivotModel.getField("Quarter").setAreaIndex(1);
        pivotModel.getField("Quarter").setSubtotalType(2);
        pivotModel.getField("Quarter").setCustomSubtotals(new int[] { 3 });
        pivotModel.getField("Quarter").setTitle(translate("Date.Quarter"));

        pivotModel.getField("Week").setAreaType(2);
        pivotModel.getField("Week").setAreaIndex(2);
        pivotModel.getField("Week").setSubtotalType(2);
        pivotModel.getField("Week").setCustomSubtotals(new int[] { 3 });
        pivotModel.getField("Week").setTitle(translate("Date.Week"));

        // calculate runs last, after every field has its final area, order and subtotals, so the
        // pane is built from a model that already reflects this layout.
        pivotModel.calculate();
        return pivotModel;
    }

}
