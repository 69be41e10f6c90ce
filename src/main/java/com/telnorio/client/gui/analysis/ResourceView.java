/*
 * Shows one resource's planned load against its capacity as a stacked bar chart above a three-row
 * table, looked up by a code typed in the search field or passed in from another view. The
 * constructor installs an empty chart, updateView and the search button call searchAction to fetch
 * ResourceChartData and swap the content panel, and a successful search of a resource whose type
 * property is SIMULTANEOUS enables the detail button. detailSearchAction then replaces the content
 * with one tab per returned model. setContents turns each TableDataModel into the chart and table,
 * splitting capacity into the part below the initial limit and the part above it.
 */
package com.telnorio.client.gui.analysis;

import com.jidesoft.swing.JideTabbedPane;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.chart.ComplexChartModel;
import com.telnorio.swing.chart.JChart;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.GridTable;
import com.telnorio.swing.util.ListAutoCompleter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * ResourceView
 */
public class ResourceView extends AbstractView {
    private static final long serialVersionUID = -5184345045543273026L;

    private JTextField searchTF = new JTextField();
    private JButton detailBT = new JButton(ImageFactory.getImageIcon("application_replace.png"));
    private JPanel contentPanel = new JPanel(new BorderLayout());
    /**
     * Remembers codes of resources that were found, offering them as completions in searchTF.
     */
    private ListAutoCompleter completer;

    public ResourceView() {
        setTitle(translate("Analysis.Resource.Title"));
        setIcon(ImageFactory.getImageIcon("object_press.png"));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createSearchPanel(), BorderLayout.NORTH);
        panel.add(contentPanel, BorderLayout.CENTER);

        setComponent(panel);
        
        // Starts with an empty model so the view shows an empty chart and table before any search.
        contentPanel.add(setContents(new TableDataModel()), BorderLayout.CENTER);
        
    }

    public ViewPosition getPosition() {
        return ViewPosition.CENTER;
    }

    /**
     * A single argument replaces the search text; with any other count the current text is
     * searched again if it is not empty.
     */
    public void updateView(Object... values) {
        // Drill down: a resource code passed in from another view
        if (values.length == 1) {
            searchTF.setText((String) values[0]);
        }
        
        if(!searchTF.getText().equals("")) {
            searchAction();
        }
    }
	
    public void initialize() throws Exception {
	}

    // Set Search
    private JPanel createSearchPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));

        JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
        searchBT.setToolTipText(translate("Search"));
        detailBT.setEnabled(false);
        detailBT.setToolTipText(translate("DetailView"));

        panel.add(new JLabel(translate("CD.Resource") + ": "));
        panel.add(searchTF);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(searchBT);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        panel.add(detailBT);

        Dimension btSize = new Dimension(40, 23);
        setComponentSize(searchBT, btSize);
        setComponentSize(detailBT, btSize);
        searchTF.setPreferredSize(new Dimension(100, 20));
        searchTF.setMaximumSize(new Dimension(300, 20));

        completer = new ListAutoCompleter(searchTF, false);

        // Action
        searchBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchAction();
            }
        });
        detailBT.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                detailSearchAction();
            }
        });

        return panel;
    }

    // Search Resource
    private void searchAction() {
        try {
            setWaitCursor();

            String resourceCode = searchTF.getText().trim();
            // Returning inside the try still runs the finally block, so the cursor is reset.
            if (resourceCode.equals("")) return;

            TableDataModel data = getService().getResourceChartData(resourceCode);

            JPanel contents = setContents(data);
            contentPanel.removeAll();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.add(contents, BorderLayout.CENTER);
            contentPanel.revalidate();
            contentPanel.repaint();

            // An unknown code leaves the empty chart in place, reports it in the status bar and
            // clears the field.
            if (!data.hasData()) {
                StringBuffer sb = new StringBuffer();
                sb.append("'").append(resourceCode).append("' ").append(translate("Error.Resource.NotFound"));
                setStatusText(sb.toString());
                searchTF.setText("");
            } else {
                completer.addCompleteList(resourceCode);
                setStatusText("");
                // The detail button is enabled only for resources whose type property is
                // SIMULTANEOUS, and disabled for other found resources.
                detailBT.setEnabled("SIMULTANEOUS".equals(data.getProperty("type")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            setStatusText(ex.toString());
        } finally { 
            setDefaultCursor();
        }
    }
    
    // Resource Detail Search
    private void detailSearchAction() {
        try {
            setWaitCursor();

            String resourceCode = searchTF.getText().trim();
            if (resourceCode.equals("")) return;

            List<TableDataModel> dataList = getService().getResourceDetailChartData(resourceCode);

            // With an empty list the current chart stays on screen.
            if (!dataList.isEmpty()) {
                contentPanel.removeAll();
                contentPanel.setLayout(new BorderLayout());

                JideTabbedPane tabbedPane = new JideTabbedPane();
                tabbedPane.setOpaque(true);
                tabbedPane.setColorTheme(4);
                tabbedPane.setTabShape(1);

                contentPanel.add(tabbedPane, BorderLayout.CENTER);

                for (TableDataModel data : dataList) {
                    JPanel contents = setContents(data);
                    tabbedPane.addTab(data.getTitle(), contents);
                }
            }
            // Disabled after every detail attempt; only a new successful search can enable it
            // again.
            detailBT.setEnabled(false);
        } catch (Exception ex) {
        	ex.printStackTrace();
        	setStatusText(ex.toString());
        } finally { 
            setDefaultCursor();
        }
    }

    // Chart View
    @SuppressWarnings("unchecked")
    private JPanel setContents(TableDataModel data) {
        JPanel panel = new JPanel(new BorderLayout());

        // Generate JChart
        Vector<String> tableColumns = (Vector<String>) data.getColumnIdentifiers();
        Vector<Vector<Object>> contents = data.getData();
        Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();

        // The model's rows are expected in the order load, capacity, overload, initial limit; an
        // empty model yields empty rows and so an empty chart.
        Vector<Object> loadRows = data.hasData() ? contents.get(0) : new Vector<Object>();
        Vector<Object> capacityRows = data.hasData() ? contents.get(1) : new Vector<Object>();
        Vector<Object> overloadRows = data.hasData() ? contents.get(2) : new Vector<Object>();
        Vector<Object> initRows = data.hasData() ? contents.get(3) : new Vector<Object>();
        tableData.add(loadRows);
        tableData.add(capacityRows);
        tableData.add(overloadRows);

        Vector<Object> nomalCapa = new Vector<Object>();
        Vector<Object> maxCapa = new Vector<Object>();
        // One pass per category, reading each row by index i; the capacity, load and overload rows
        // must be at least as long as the initial row and hold Double values.
        int cnt = initRows.size();
        for (int i = 0; i < cnt; i++) {
            double capa = ((Double) capacityRows.get(i)).doubleValue();
            // Zero or negative capacity draws no capacity bar for that category.
            if (capa <= 0) {
                nomalCapa.add(0);
                maxCapa.add(0);
            } else {
                double init = ((Double) initRows.get(i)).doubleValue();
                double load = ((Double) loadRows.get(i)).doubleValue();
                double over = ((Double) overloadRows.get(i)).doubleValue();

                // Splits capacity into the part stacked under the initial limit and the part above
                // it, so load, overload and both parts sum to load+overload+capacity.
                if ((load + over + capa) > init) {
                    // Load and overload already exceed the limit, so all capacity is drawn as
                    // above-limit, e.g. limit 100, load 80, overload 30, capacity 50 gives 0 and
                    // 50.
                    if ((load + over) > init) {
                        nomalCapa.add(0);
                        maxCapa.add(capa);
                    } else {
                        // E.g. limit 100, load 60, overload 10, capacity 50: 30 fits under the
                        // limit and the remaining 20 is above it.
                        double nomal = init - (load + over);
                        double max = capa - nomal;
                        nomalCapa.add(nomal);
                        maxCapa.add(max);
                    }
                }
                else {
                    // Everything fits under the limit, e.g. limit 100, load 50, capacity 20 gives
                    // 20 and 0.
                    nomalCapa.add(capa);
                    maxCapa.add(0);
                }
            }
        }

        // Labels are inserted only after the loop; inserting earlier would shift every index by
        // one and make the loop read a label as a Double.
        tableColumns.add(0, " ");
        loadRows.add(0, translate("Capacity.Load"));
        capacityRows.add(0, translate("Capacity"));
        overloadRows.add(0, translate("Capacity.Overload"));

        ComplexChartModel chart = new ComplexChartModel();
        List<String> chartType = new ArrayList<String>();
        chartType.add("STACKEDBARCHART");
        chartType.add("STACKEDBARCHART");
        chartType.add("STACKEDBARCHART");
        chartType.add("STACKEDBARCHART");

        // Legend entries and colours follow the order of the addChartData calls below: load,
        // overload, capacity under the limit, capacity above it.
        List<String> legend = new ArrayList<String>();
        legend.add(translate("Capacity.Load"));
        legend.add(translate("Capacity.Overload"));
        legend.add(translate("Capacity"));
        legend.add(translate("Capacity.Limit"));

        List<Color> legendColor = new ArrayList<Color>();
        legendColor.add(new Color(123, 183, 250, 200));  // Blue
        legendColor.add(new Color(233, 34, 109, 200));   // Red
        legendColor.add(new Color(117, 253, 69, 150));   // Green
        legendColor.add(new Color(251, 195, 224, 150));  // Pink
        
        chart.setTitle(data.getTitle());
        chart.setCategory(tableColumns.subList(1, tableColumns.size()));
        chart.setLegend(legend);
        chart.setColors(legendColor);
        // subList skips the label just inserted at index 0, so the chart gets only numeric values.
        chart.addChartData(loadRows.subList(1, loadRows.size()));
        chart.addChartData(overloadRows.subList(1, overloadRows.size()));
        chart.addChartData(nomalCapa);
        chart.addChartData(maxCapa);
        chart.setChartType(chartType);

        JChart chartPane = new JChart(chart);
        chartPane.setViewCategories(30.0);
        chartPane.setBorder(BorderFactory.createEtchedBorder());

        // Table View
        JScrollPane tablePane = new JScrollPane(createTable(tableColumns, tableData));
        tablePane.setPreferredSize(new Dimension(100, 130));

        panel.add(chartPane, BorderLayout.CENTER);
        panel.add(tablePane, BorderLayout.SOUTH);

        return panel;
    }

    // Create Table
    private JTable createTable(Vector<String> columns, Vector<Vector<Object>> data) {
        GridTable grid = new GridTable();
        grid.setColumnHeader(columns);
        grid.setData(data);
        grid.setLockingIndex(0);

        int columnCnt = grid.getColumnCount();
        // Column 0 holds the row labels and keeps its default width; each category column gets 100
        // pixels.
        for (int i = 1; i < columnCnt; i++) {
            grid.setColumnWidth(i, 100);
        }

        return grid.getTable();
    }
}
