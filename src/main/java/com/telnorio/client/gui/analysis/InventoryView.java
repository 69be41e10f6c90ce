/*
 * Shows one item's stock history as a chart plus a six-row table, fetched from the service by item
 * code. A search, from the button or from updateView, stores the result in the shared data field,
 * and setContents then rebuilds both chart and table from it. The four flag toggles only choose
 * which stock series join the input and output bars, which are always drawn, and a toggle redraws
 * from the stored data without fetching again. Toggle states are saved through Application
 * properties after each click and read back while the search panel is built. The translated labels
 * must be set before that panel is built, because they serve as tooltips and as the property keys.
 */
package com.telnorio.client.gui.analysis;

import com.telnorio.client.gui.ViewPosition;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.AbstractView;
import com.telnorio.swing.chart.ComplexChartModel;
import com.telnorio.swing.chart.JChart;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.GridTable;
import com.telnorio.swing.util.ListAutoCompleter;
import com.telnorio.util.Application;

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
import javax.swing.JToggleButton;

/**
 * <p>Title: Inventory Data View</p>
 *
 */
public class InventoryView extends AbstractView {

	private static final long serialVersionUID = -7975039082558352839L;
	private JTextField searchTF = new JTextField();
	private JChart chartPane = new JChart();
	private JScrollPane tablePane = new JScrollPane();
	/**
	 * Suggests earlier item codes in searchTF; a code is added only after a search for it returns
	 * data.
	 */
	private ListAutoCompleter completer;

	/**
	 * Each toggle adds one series to the chart: green for initial stock, yellow for available
	 * stock, red for minimum and blue for maximum. Its selected state is kept between sessions.
	 */
	private JToggleButton initOptionTB = new JToggleButton(ImageFactory.getImageIcon("object_flag_green.png"));
	private JToggleButton availOptionTB = new JToggleButton(ImageFactory.getImageIcon("object_flag_yellow.png"));
	private JToggleButton minOptionTB = new JToggleButton(ImageFactory.getImageIcon("object_flag_red.png"));
	private JToggleButton maxOptionTB = new JToggleButton(ImageFactory.getImageIcon("object_flag_blue.png"));

	/**
	 * Holds the last search result and is shared by searchAction and setContents. It starts empty,
	 * so the constructor's first setContents draws an empty chart and a table with only row
	 * labels.
	 */
	private TableDataModel data = new TableDataModel();

	/**
	 * Translated labels used as row headers, legend entries and tooltips; four of them are also
	 * the keys of the saved toggle states.
	 */
	private final String QTY_INITIAL;
	private final String QTY_INPUT;
	private final String QTY_OUTPUT;
	private final String QTY_AVAILABLE;
	private final String QTY_MIN;
	private final String QTY_MAX;

	public InventoryView() {
		setTitle(translate("Analysis.Inventory.Title"));
		setIcon(ImageFactory.getImageIcon("object_package.png"));

		// Option
		QTY_INITIAL = translate("Inventory.InitialStock");
		QTY_INPUT = translate("Qty.In");
		QTY_OUTPUT = translate("Qty.Out");
		QTY_AVAILABLE = translate("Inventory.AvailableStock");
		QTY_MIN = translate("Inventory.MinOnHand");
		QTY_MAX = translate("Inventory.MaxOnHand");

		//
		chartPane.setViewCategories(30);
		chartPane.setBorder(BorderFactory.createEtchedBorder());
		//
		JPanel panel = new JPanel(new BorderLayout());
		// createSearchPanel must run after the labels above are assigned, because it reads them
		// for tooltips and in restoreOption.
		panel.add(createSearchPanel(), BorderLayout.NORTH);
		panel.add(chartPane, BorderLayout.CENTER);
		panel.add(tablePane, BorderLayout.SOUTH);
		setComponent(panel);
		tablePane.setPreferredSize(new Dimension(100, 140));
		//
		setContents();
	}

	@Override
	public ViewPosition getPosition() {
		return ViewPosition.CENTER;
	}

	@Override
	public void updateView(Object... values) {
		// A single argument is taken as the item code to show. With no arguments the current text
		// is searched again, and an empty field skips the fetch.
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
		JButton searchBT = new JButton(ImageFactory.getImageIcon("application_find_24.png"));
		searchBT.setToolTipText(translate("Search"));
		setComponentSize(searchBT, new Dimension(40, 23));
		//
		initOptionTB.setFocusable(false);
		availOptionTB.setFocusable(false);
		minOptionTB.setFocusable(false);
		maxOptionTB.setFocusable(false);
		Dimension optionBT = new Dimension(30, 23);
		setComponentSize(initOptionTB, optionBT);
		setComponentSize(availOptionTB, optionBT);
		setComponentSize(minOptionTB, optionBT);
		setComponentSize(maxOptionTB, optionBT);
		initOptionTB.setToolTipText(QTY_INITIAL);
		availOptionTB.setToolTipText(QTY_AVAILABLE);
		minOptionTB.setToolTipText(QTY_MIN);
		maxOptionTB.setToolTipText(QTY_MAX);
		//
		restoreOption();
		//
		ActionListener optionListener = new ActionListener() {

			// Redraws from the data already held, then stores all four toggle states.
			@Override
			public void actionPerformed(ActionEvent e) {
				// Draw chart again.
				setContents();
				// Save option.
				saveOption();
			}
		};

		initOptionTB.addActionListener(optionListener);
		availOptionTB.addActionListener(optionListener);
		minOptionTB.addActionListener(optionListener);
		maxOptionTB.addActionListener(optionListener);

		// Pack Component
		panel.add(new JLabel(translate("CD.Item") + ": "));
		panel.add(searchTF);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(searchBT);
		panel.add(Box.createRigidArea(new Dimension(20, 0)));

		panel.add(initOptionTB);
		panel.add(availOptionTB);
		panel.add(minOptionTB);
		panel.add(maxOptionTB);

		searchTF.setPreferredSize(new Dimension(100, 20));
		searchTF.setMaximumSize(new Dimension(300, 20));

		completer = new ListAutoCompleter(searchTF, false);

		// Add Action Listener
		searchBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchAction();
			}
		});

		return panel;
	}

	/**
	 * Keys are the translated labels scoped to this class, so after a change of language different
	 * entries are looked up and the toggles fall back to unselected.
	 */
	private void saveOption() {
		Application.setProperty(QTY_INITIAL, Boolean.toString(initOptionTB.isSelected()), getClass());
		Application.setProperty(QTY_AVAILABLE, Boolean.toString(availOptionTB.isSelected()), getClass());
		Application.setProperty(QTY_MIN, Boolean.toString(minOptionTB.isSelected()), getClass());
		Application.setProperty(QTY_MAX, Boolean.toString(maxOptionTB.isSelected()), getClass());
	}

	private void restoreOption() {
		// A missing property yields "false", so toggles start unselected the first time.
		initOptionTB.setSelected(Boolean.parseBoolean(Application.getProperty(QTY_INITIAL, getClass(), "false")));
		availOptionTB.setSelected(Boolean.parseBoolean(Application.getProperty(QTY_AVAILABLE, getClass(), "false")));
		minOptionTB.setSelected(Boolean.parseBoolean(Application.getProperty(QTY_MIN, getClass(), "false")));
		maxOptionTB.setSelected(Boolean.parseBoolean(Application.getProperty(QTY_MAX, getClass(), "false")));
	}

	/**
	 * Search action to be performed
	 */
	private void searchAction() {
		// The early return for a blank code still passes through finally, so the cursor is reset
		// on every path.
		try {
			setWaitCursor();
			//
			String itemCode = searchTF.getText().trim();
			//
			if (itemCode.equals(""))
				return;

			// If this call throws, the view is cleared and the error is shown as status text.
			data = getService().getInventoryChartData(itemCode);
			setContents();
			//
			if (!data.hasData()) {
				StringBuffer sb = new StringBuffer();
				sb.append("'").append(itemCode).append("' ").append(translate("Error.Item.NotFound"));
				setStatusText(sb.toString());
				searchTF.setText("");
			} else {
				// Only codes that returned data are offered as completions.
				completer.addCompleteList(itemCode);
				setStatusText(" ");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Replacing data with an empty model makes setContents draw empty contents instead of
			// the previous item.
			data = new TableDataModel();
			setContents();
			setStatusText(ex.toString());
		} finally {
			setDefaultCursor();
		}
	}

	/**
	 * Rebuilds the chart model and the table from data and the toggle states. The rows of
	 * data.getData() are read by fixed position, so a result with data must have at least six rows
	 * in the order noted below.
	 */
	private void setContents() {
		Vector<String> tableColumns = new Vector<String>();
		Vector<Object> initTableData = new Vector<Object>();
		Vector<Object> inputTableData = new Vector<Object>();
		Vector<Object> outputTableData = new Vector<Object>();
		Vector<Object> usableTableData = new Vector<Object>();
		Vector<Object> minTableData = new Vector<Object>();
		Vector<Object> maxTableData = new Vector<Object>();
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
		//
		tableData.add(initTableData);
		tableData.add(inputTableData);
		tableData.add(outputTableData);
		tableData.add(usableTableData);
		tableData.add(minTableData);
		tableData.add(maxTableData);
		//
		tableColumns.add(" ");
		// row header
		initTableData.add(QTY_INITIAL);
		inputTableData.add(QTY_INPUT);
		outputTableData.add(QTY_OUTPUT);
		usableTableData.add(QTY_AVAILABLE);
		minTableData.add(QTY_MIN);
		maxTableData.add(QTY_MAX);
		//
		Vector<String> chartColumns = data.hasData() ? (Vector<String>) data.getColumnIdentifiers() : new Vector<String>();
		// 0(Initial Stock), 1(Input Qty), 2(Output Qty), 3(Usable Stock), 4(Min On Hand), 5(Max On Hand)
		Vector<?> initChartData = data.hasData() ? (Vector<?>) data.getData().get(0) : new Vector<Object>();
		Vector<?> inputChartData = data.hasData() ? (Vector<?>) data.getData().get(1) : new Vector<Object>();
		Vector<?> outputChartData = data.hasData() ? (Vector<?>) data.getData().get(2) : new Vector<Object>();
		Vector<?> usableChartData = data.hasData() ? (Vector<?>) data.getData().get(3) : new Vector<Object>();
		Vector<?> minChartData = data.hasData() ? (Vector<?>) data.getData().get(4) : new Vector<Object>();
		Vector<?> maxChartData = data.hasData() ? (Vector<?>) data.getData().get(5) : new Vector<Object>();
		//
		if (data.hasData()) {
			// The table leaves out the last category. With 31 column identifiers the table shows
			// the label column plus the first 30, while the chart gets all 31. subList(0, size -
			// 1) requires each series to have at least one entry.
			tableColumns.addAll(chartColumns.subList(0, chartColumns.size() - 1));
			initTableData.addAll(initChartData.subList(0, initChartData.size() - 1));
			inputTableData.addAll(inputChartData.subList(0, inputChartData.size() - 1));
			outputTableData.addAll(outputChartData.subList(0, outputChartData.size() - 1));
			usableTableData.addAll(usableChartData.subList(0, usableChartData.size() - 1));
			minTableData.addAll(minChartData.subList(0, minChartData.size() - 1));
			maxTableData.addAll(maxChartData.subList(0, maxChartData.size() - 1));
		}
		// Set data to Chart Pane
		List<String> legend = new ArrayList<String>();
		List<String> chartType = new ArrayList<String>();
		List<Color> legendColor = new ArrayList<Color>();
		List<Object> chartData = new ArrayList<Object>();
		// legend, chartType, legendColor and chartData are parallel lists; each series adds one
		// entry to all four at the same index.
		if (initOptionTB.isSelected()) {
			legend.add(QTY_INITIAL);
			chartType.add("STEPPEDLINEAREACHART");
			legendColor.add(new Color(45, 187, 22, 225));
			chartData.add(initChartData);
		}
		if (availOptionTB.isSelected()) {
			legend.add(QTY_AVAILABLE);
			chartType.add("STEPPEDLINEAREACHART");
			legendColor.add(new Color(237, 217, 46, 255));
			chartData.add(usableChartData);
		}
		if (minOptionTB.isSelected()) {
			legend.add(QTY_MIN);
			chartType.add("STEPPEDLINECHART");
			legendColor.add(new Color(255, 0, 0, 100));
			chartData.add(minChartData);
		}
		if (maxOptionTB.isSelected()) {
			legend.add(QTY_MAX);
			chartType.add("STEPPEDLINECHART");
			legendColor.add(new Color(0, 0, 255, 100));
			chartData.add(maxChartData);
		}

		// Output data is shifted by one category towards the start day.
		legend.add(QTY_OUTPUT);
		chartType.add("BARCHART");
		legendColor.add(new Color(233, 34, 109, 100));

		// The copy leaves the stored row unchanged. Inserting 0 in front and dropping the last
		// value keeps the length, so [5, 3, 7] becomes [0, 5, 3]. With no data the copy becomes
		// [0], and the size check keeps that single zero.
		Vector<Object> chartOutputData = new Vector<Object>(outputChartData);
		chartOutputData.add(0, new Double(0));
		if (chartOutputData.size() > 1) {
			chartOutputData.remove(chartOutputData.size() - 1);
		}
		chartData.add(chartOutputData);
		//
		legend.add(QTY_INPUT);
		chartType.add("BARCHART");
		legendColor.add(new Color(123, 183, 250, 100));
		chartData.add(inputChartData);

		ComplexChartModel chartModel = new ComplexChartModel();
		chartModel.setTitle(data.getTitle());
		chartModel.setCategory(chartColumns);
		chartModel.setLegend(legend);
		chartModel.setColors(legendColor);
		chartModel.setChartType(chartType);
		chartModel.setChartData(chartData);

		chartPane.setModel(chartModel);

		// Each redraw replaces the previous table with a new one.
		tablePane.setViewportView(createTable(tableColumns, tableData));
	}

	/**
	 * Creates the table
	 *
	 * @param columns
	 * @param data
	 * @return JTable
	 */
	private static JTable createTable(Vector<String> columns, Vector<Vector<Object>> data) {
		// Column 0 holds the row labels; only the data columns from 1 on get a fixed width of 100.
		GridTable table = new GridTable();
		table.setValueDateFormat("yyyy/MM/dd");
		table.setColumnHeader(columns);
		table.setData(data);
		table.setLockingIndex(0);
		//
		int columnCnt = table.getColumnCount();
		for (int i = 1; i < columnCnt; i++)
			table.setColumnWidth(i, 100);
		//
		return table.getTable();
	}

}
