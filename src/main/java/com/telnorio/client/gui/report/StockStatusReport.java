/*
 * Shows stock status for a typed item code as a read-only pivot table. initialize lays out the
 * search bar. doSearchAction clears the status text and fetches rows from the service, then wraps
 * them in a table model with fixed column types. It passes that model through an unchanged
 * calculated model into a pivot model and swaps the resulting pane into the inherited
 * pivotTablePane field. Errors are written to the status text rather than shown in a dialog.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

public class StockStatusReport extends AbstractReport {

    private static final long serialVersionUID = -5775930294519702235L;

    public StockStatusReport() {
        super();
        setTitle(translate("Report.StockStatus.Title"));
    }

    @Override
    public void initialize() throws Exception {
        JPanel searchPanel = createSearchPanel();
        searchPanel.add(new JLabel(translate("CD.Item") + ": "));
        searchPanel.add(searchTF);
        searchPanel.add(Box.createRigidArea(new Dimension(5, 0)));

        searchPanel.add(searchBT);
        searchPanel.add(Box.createRigidArea(new Dimension(20, 0)));
        searchPanel.add(saveExcelBT);

        contentPanel.add(searchPanel, BorderLayout.NORTH);
    }

    /**
     * The body is empty, so events passed here leave the report unchanged; only a search refreshes
     * the table.
     */
    @Override
    public void updateView(Object... eventArgs) {

    }

    @Override
    protected void doSearchAction() {
        setWaitCursor();
        try {
            // Clearing the status first keeps a message from an earlier failed search from staying
            // visible after a new attempt.
            setStatusText("");
            String itemCode = searchTF.getText();
            TableDataModel tableData = getService().getStockStatusReport(itemCode);

            DefaultContextSensitiveTableModel dataModel = new DefaultContextSensitiveTableModel(tableData.getData(), tableData.getColumnIdentifiers()) {
                private static final long serialVersionUID = 3688302873169239752L;

                @Override
                public Class<?> getColumnClass(int columnIndex) {

                    // Indexes 0 and 1 are String, and every later index falls to Double (for
                    // example, index 2 is Double).
                    switch (columnIndex) {
                    case 0:
                    case 1:
                        return String.class;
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
            // attachPivotTable runs only after the new pane is fully configured.
            detachPivotTable();
            pivotTablePane = new PivotTablePane(pivotDataModel);
            pivotTablePane.setFieldChooserVisible(false);
            pivotTablePane.autoResizeAllColumns();
            setTotalCellCtyle(pivotDataModel);
            attachPivotTable();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception is printed, and its toString replaces the status text.
            setStatusText(ex.toString());
        } finally {
            // The cursor is restored on every exit, including after an exception.
            setDefaultCursor();
        }
    }

    private CalculatedTableModel setupCalculatedTableModel(TableModel dataModel) {
        CalculatedTableModel calculatedTableModel = new CalculatedTableModel(dataModel);
        // Only the source columns are copied, with no derived columns, so the pivot fields are
        // exactly the server's column identifiers.
        calculatedTableModel.addAllColumns();
        return calculatedTableModel;
    }

    private PivotDataModel setupPivotDataModel(CalculatedTableModel calculatedTableModel) {
        PivotDataModel pivotModel = new PivotDataModel(calculatedTableModel);

        // ItemGroupCD, ItemCD, MinOnHand and MaxOnHand share area type 0, ordered 1 to 4, and
        // StockQty is the only field in area type 3. Only ItemGroupCD sets a subtotal type, which
        // is 1.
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

        pivotModel.getField("StockQty").setAreaType(3);
        pivotModel.getField("StockQty").setAreaIndex(1);
        pivotModel.getField("StockQty").setTitle(translate("Qty.Stock.Receipt"));

        // calculate runs after all fields are placed, so the pane receives a model built from the
        // final layout.
        pivotModel.calculate();
        return pivotModel;
    }
}
