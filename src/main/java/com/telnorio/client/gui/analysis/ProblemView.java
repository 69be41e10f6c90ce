/*
 * Shows the current plan's problem orders in a filterable, sortable table with a summary footer,
 * and lets the user jump from a row to other views. initialize builds the filter bar, the popup
 * menu and the split pane once, and each updateView call fetches fresh ProblemData from the
 * service and rebuilds the model chain through setProblemDetail. Rows pass through three layers:
 * the raw DefaultTableModel, the QuickFilterPane's selection filter, the QuickTableFilterField's
 * text filter, and finally a striped, read-only sortable model shown by problemTable. The popup
 * actions read the selected row of that top model and pass its values on through changedNotify.
 */
package com.telnorio.client.gui.analysis;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.QuickFilterPane;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.ProblemData;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.StripeSortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Infeasibility View
 */
public class ProblemView extends AbstractView {
    private static final long serialVersionUID = -5433054663884789983L;

    /**
     * Its model is replaced on every refresh, so listeners and column widths tied to the model are
     * set again in setProblemDetail.
     */
    private SortableTable problemTable = new SortableTable();
    private JLabel problemNumberLabel = new JLabel(" ");
    /**
     * Filters the output of quickFilterPane, so its text filter applies only to rows the pane's
     * selections already let through.
     */
    private QuickTableFilterField filterField = new QuickTableFilterField();
    private QuickFilterPane quickFilterPane = new QuickFilterPane();

    /**
     * Last fetched data; the footer listener reads it, so it must be set before the new model is
     * installed.
     */
    private ProblemData problemData;

    public ProblemView() {
        setTitle(translate("Analysis.Problem.Title"));
        setIcon(ImageFactory.getImageIcon("document_warning.png"));
    }

    public ViewPosition getPosition() {
        return ViewPosition.CENTER;
    }

    /**
     * On any service failure the stack trace is printed and the table keeps whatever model it
     * showed before; the cursor is reset either way.
     */
    public void updateView(Object... values) {
        setWaitCursor();

        try {
            problemData = getService().getProblem();
            setProblemDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDefaultCursor();
    }

    public void initialize() throws Exception {
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        northPanel.add(filterField);
        northPanel.add(Box.createHorizontalStrut(30));
        northPanel.add(problemNumberLabel);
        // Text search covers customer, order, item and root-cause columns, matching the header
        // order built in setProblemDetail.
        filterField.setColumnIndices(new int[] { 0, 1, 2, 7 });
        filterField.setIcon(ImageFactory.getImageIcon("application_view_next.png"));

        problemTable.setAutoResizeMode(SortableTable.AUTO_RESIZE_OFF);
        problemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Set Popup Menu
        final JPopupMenu popup = new JPopupMenu();

        JMenuItem track = new JMenuItem(translate("Analysis.Trace.Title"));
        track.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setWaitCursor();

                // Returns -1 when nothing is selected, in which case no view is notified.
                int row = problemTable.getSelectedRow();
                if (row >= 0) {
                    String orderId = (String) problemTable.getValueAt(row, 1);
                    // Column 1 holds the order id and column 8 the order type; they are sent as
                    // type first, then id.
                    String orderType = (String) problemTable.getValueAt(row, 8);
                    changedNotify(14, orderType, orderId);
                }

                setDefaultCursor();
            }
        });

        popup.add(track);
        popup.addSeparator();

        JMenuItem cause = new JMenuItem(translate("RootCause"));
        cause.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setWaitCursor();

                int row = problemTable.getSelectedRow();
                if (row >= 0) {
                    // Column 7 is the root-cause text; only causes starting with "Capacity" lead
                    // anywhere.
                    String problem = (String) problemTable.getValueAt(row, 7);

                    if (problem.startsWith("Capacity")) {
                        // Takes the text after its first 18 characters up to the first comma as
                        // the resource id, e.g. a tail of R7,other yields R7, which is passed with
                        // code 10.
                        String resId = problem.substring(18).split(",")[0];
                        changedNotify(10, resId);
                    }
                }

                setDefaultCursor();
            }
        });
        popup.add(cause);

        problemTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Some platforms report the popup trigger on press and others on release, so both
                // events run the same check.
                mouseReleased(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    // Converts the click height to a row, e.g. y 47 with 16-pixel rows gives row
                    // 2, and selects it so the menu actions act on the clicked row.
                    int index = e.getY() / problemTable.getRowHeight();
                    if (index < problemTable.getRowCount()) {
                        problemTable.getSelectionModel().setSelectionInterval(index, index);
                    }

                    // The menu still opens below the last row; the previous selection, or none,
                    // then applies.
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(northPanel, BorderLayout.NORTH);

        JideSplitPane problemPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        quickFilterPane.setBorder(BorderFactory.createCompoundBorder(new PartialEtchedBorder(1, 1),
                BorderFactory.createEmptyBorder(6, 0, 0, 0)));

        JScrollPane tableScrollPane = new JScrollPane(problemTable);
        tableScrollPane.getViewport().setBackground(Color.WHITE);

        problemPane.addPane(quickFilterPane);
        problemPane.addPane(tableScrollPane);
        panel.add(problemPane, BorderLayout.CENTER);

        setComponent(panel);
    }

    // Set Panel
    private void setProblemDetail() {
        Vector<String> columnIdentifiers = new Vector<String>();
        columnIdentifiers.add(translate("CD.Customer"));
        columnIdentifiers.add(translate("CD.Order"));
        columnIdentifiers.add(translate("CD.Item"));
        columnIdentifiers.add(translate("Duedate"));
        columnIdentifiers.add(translate("Date.Planned"));
        columnIdentifiers.add(translate("Qty.Request"));
        columnIdentifiers.add(translate("Qty.Planned"));
        columnIdentifiers.add(translate("RootCause"));
        columnIdentifiers.add(translate("OrderType"));
        columnIdentifiers.add(translate("ProblemType"));

        DefaultTableModel model = new DefaultTableModel();
        model.setColumnIdentifiers(columnIdentifiers);
        // The detail rows must be in the same order as these ten headers, because the filter
        // indices, popup actions and cell styles use fixed column positions.
        model.setDataVector(problemData.getDetail(), columnIdentifiers);
        quickFilterPane.setTableModel(model);
        // Quick-filter lists are offered for order type, problem type and item.
        quickFilterPane.setColumnIndices(new int[] { 8, 9, 2 });
        filterField.setTableModel(quickFilterPane.getDisplayTableModel());

        StripeSortableTableModel tableModel = new StripeSortableTableModel(filterField.getDisplayTableModel()) {
            private static final long serialVersionUID = -4573185580285849338L;

            public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
                // The same cellStyle object is returned for every cell, so every property is set
                // on each call; otherwise one cell's red text or right alignment would carry over
                // to the next.
                cellStyle.setHorizontalAlignment(-1);
                // Planned quantity compared as the string "0.0"; a row with nothing planned is
                // shown in red.
                if (columnIndex == 6 && "0.0".equals(getValueAt(rowIndex, columnIndex))) {
                    cellStyle.setForeground(Color.RED);
                }
                else {
                    cellStyle.setForeground(Color.BLACK);
                }

                // Stripes follow the displayed row index, so they stay alternating after sorting
                // or filtering.
                if ((rowIndex % 2) == 0) {
                    cellStyle.setBackground(BACKGROUND1);
                }
                else {
                    cellStyle.setBackground(BACKGROUND2);
                }
                if (columnIndex == 5 || columnIndex == 6) {
                    cellStyle.setHorizontalAlignment(SwingConstants.RIGHT);
                }
                return cellStyle;
            }

            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // Keeps the footer's Count in step with the visible rows whenever filtering or sorting
        // changes the top model.
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                problemNumberLabel.setText(getFooter(problemData));
            }
        });

        problemTable.setModel(tableModel);
        problemNumberLabel.setText(getFooter(problemData));
        // setModel builds new columns, so the widths are applied only after it.
        setColumnWidth(problemTable.getColumnModel());
    }

    /**
     * Expects exactly the ten columns built in setProblemDetail; widths are preferred pixel
     * widths.
     */
    private void setColumnWidth(TableColumnModel columnModel) {
        columnModel.getColumn(0).setPreferredWidth(100);
        columnModel.getColumn(1).setPreferredWidth(120);
        columnModel.getColumn(2).setPreferredWidth(120);
        columnModel.getColumn(3).setPreferredWidth(100);
        columnModel.getColumn(4).setPreferredWidth(100);
        columnModel.getColumn(5).setPreferredWidth(80);
        columnModel.getColumn(6).setPreferredWidth(80);
        columnModel.getColumn(7).setPreferredWidth(250);
        columnModel.getColumn(8).setPreferredWidth(100);
        columnModel.getColumn(9).setPreferredWidth(150);
    }

    /**
     * Builds e.g. "SalesOrder: 3 / 40, PlannedOrder: 5 / 120, Count: 8", where Count is the number
     * of rows currently visible after filtering.
     */
    private String getFooter(ProblemData data) {
        StringBuffer bf = new StringBuffer();
        bf.append(translate("SalesOrder") + ": ").append(data.getTotalProblemSO());
        bf.append(" / ");
        bf.append(data.getTotalSO());
        bf.append(", " + translate("PlannedOrder") + ": ").append(data.getTotalProblemPO());
        bf.append(" / ");
        bf.append(data.getTotalPO());
        bf.append(", Count: ").append(problemTable.getRowCount());

        return bf.toString();
    }
}
