/*
 * Charts the consumption of materials that match a code, one bar series per result row, with the
 * same rows in a table under a resizable split. A search, started by Enter, the button or
 * updateView, fetches rows from the service, limited by the combo choice. setContents then builds
 * both chart and table from that single result. Nothing is kept between searches except the
 * completion list.
 */
package com.telnorio.client.gui.analysis;

import com.jidesoft.swing.JideSplitPane;
import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.chart.ComplexChartModel;
import com.telnorio.swing.chart.JChart;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.GridTable;
import com.telnorio.swing.util.ListAutoCompleter;

import java.awt.BorderLayout;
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * <p>Title: MaterialConsumptionView</p>
 *
 */
public class MaterialConsumptionView extends AbstractView {

	private static final long serialVersionUID = 5231085344557827477L;
	/**
	 * Starts as "*", so an updateView with no arguments searches at once.
	 */
	private JTextField searchTF = new JTextField("*");
	/**
	 * The first entry means no limit; the others are row counts passed to the service.
	 */
	private JComboBox limitViewCB = new JComboBox(new Object[] {
			LanguageTranslator.getInstance().getString("None"), 50, 20, 10, 5 });
	private JChart chartPane = new JChart();
	private JScrollPane tablePane = new JScrollPane();
	private ListAutoCompleter completer;

	public MaterialConsumptionView() {
		setTitle(translate("Analysis.MRP.Title"));
		setIcon(ImageFactory.getImageIcon("object_box_out.png"));
		//
		chartPane.setViewCategories(30);
		chartPane.setBorder(BorderFactory.createEtchedBorder());

		JideSplitPane split = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
		split.add(chartPane, "flexible");
		split.add(tablePane, "flexible");

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createSearchPanel(), BorderLayout.NORTH);
		panel.add(split, BorderLayout.CENTER);

		setComponent(panel);
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	@Override
	public void updateView(Object... values) {
		if (values.length == 1)
			searchTF.setText((String) values[0]);
		if (!searchTF.getText().equals(""))
			searchAction();
	}

	@Override
	public void initialize() throws Exception {
	}

	/**
	 * Creates the search panel
	 *
	 * @return JPanel
	 */
	private JPanel createSearchPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		//
		JButton searchBT = new JButton(ImageFactory.getImageIcon(
				"application_find_24.png"));
		searchBT.setToolTipText(translate("Search"));
		setComponentSize(searchBT, new Dimension(40, 23));
		//
		// Pack Component
		panel.add(new JLabel(translate("CD.Material") + ": "));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);
		panel.add(Box.createRigidArea(new Dimension(150, 0)));

		panel.add(new JLabel(translate("Limit.View") + ": "));
		panel.add(limitViewCB);

		searchTF.setPreferredSize(new Dimension(100, 20));
		searchTF.setMaximumSize(new Dimension(300, 20));

		completer = new ListAutoCompleter(searchTF, false);

		Dimension cbSize = new Dimension(50, 20);
		limitViewCB.setPreferredSize(cbSize);
		limitViewCB.setMaximumSize(cbSize);

		limitViewCB.setSelectedIndex(3); // Selects "10"

		// Add Action Listener
		searchTF.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});

		searchBT.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});

		return panel;
	}

	/**
	 * Search action to be performed
	 */
	private void searchAction() {
		try {
			setWaitCursor();
			//
			String itemCode = searchTF.getText().trim();
			//
			if (itemCode.equals(""))
				return;
			//
			int viewCnt = -1;
			// Index 0 is the "None" label and sends -1; any other index holds an Integer, so index
			// 3 sends 10.
			if (limitViewCB.getSelectedIndex() != 0)
				viewCnt = (Integer) limitViewCB.getSelectedItem();

			TableDataModel data = getService().getMaterialStatusData(itemCode,
					viewCnt);
			//
			setContents(data);
			//
			completer.addCompleteList(itemCode);
			setStatusText(" ");
		} catch (Exception ex) {
			ex.printStackTrace();
			// Clears both panes so that an error does not leave the previous material's results on
			// screen.
			chartPane.setModel(null);
			tablePane.setViewportView(null);
			setStatusText(ex.toString());
		} finally {
			setDefaultCursor();
		}
	}

	/**
	 * Sets the content
	 *
	 * @param data
	 */
	private void setContents(TableDataModel data) {
		// Columns 0 and 1 are descriptive and get translated headers; columns from 2 on are
		// categories shared by chart and table. For example, identifiers [code, name, A, B] give
		// the categories [A, B].
		List<String> legend = new ArrayList<String>();
		List<String> chartType = new ArrayList<String>();
		List<String> category = new ArrayList<String>();
		Vector<String> tableColumn = new Vector<String>();
		Vector<?> columns = data.getColumnIdentifiers();
		for (int i = 0; i < columns.size(); i++) {
			String column = (String) columns.get(i);
			if (i >= 2) {
				category.add(column);
				tableColumn.add(column);
			} else {
				tableColumn.add(translate(column));
			}
		}
		ComplexChartModel chart = new ComplexChartModel();
		// Each row becomes one bar series named by its column 1, with values from column 2 on, so
		// a row [x, "Steel", 4, 6] plots Steel as [4, 6].
		for (Vector<Object> row : data.getData()) {
			legend.add((String) row.get(1));
			chartType.add("BARCHART");
			chart.addChartData(row.subList(2, row.size()));
		}
		chart.setCategory(category);
		chart.setLegend(legend);
		chart.setChartType(chartType);

		// set contents to chart pane
		chartPane.setModel(chart);

		// set contents to table pane.
		tablePane.setViewportView(createTable(tableColumn, data.getData()));
	}

	/**
	 * Creates the table
	 *
	 * @param columns
	 * @param data
	 * @return JTable
	 */
	private static JTable createTable(Vector<String> columns,
			Vector<Vector<Object>> data) {
		GridTable table = new GridTable();
		table.setColumnHeader(columns);
		table.setData(data);
		// Unlike the inventory table, every column here gets width 100, the label columns
		// included.
		table.setLockingIndex(1);
		//
		int columnCnt = table.getColumnCount();
		for (int i = 0; i < columnCnt; i++)
			table.setColumnWidth(i, 100);

		return table.getTable();
	}

}
