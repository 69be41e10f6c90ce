/*
 * Lets the user search items and edit their minimum and maximum on-hand stock, either cell by cell
 * in the table or in bulk through the min/max fields and the apply button. doSearchAction loads
 * the rows for the search text into a new model and registers this view as that model's listener.
 * tableChanged then records each edited min or max per item in modifiedData. Bulk apply writes
 * into the same model, so its values reach tableChanged just like hand edits. doSaveAction sends
 * the collected pairs with the save mode and then empties the map.
 */
package com.telnorio.client.gui.plan;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.swing.PartialEtchedBorder;
import com.telnorio.swing.NumberField;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.StripeTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SafetyStockModifyView extends AbstractModifyView implements TableModelListener
{
	private static final long serialVersionUID = 7256722219380098265L;

	/**
	 * Model column indices of the min and max values; tableChanged also uses them as offsets into
	 * each double[2] entry, with index 0 for min and 1 for max.
	 */
	final int minColumnIdx = 2;
	final int maxColumnIdx = 3;

	/**
	 * Keyed by the item id taken from column 1 of the fetched row, each value holding {min, max};
	 * null until the first recorded edit.
	 */
	private Map<String, double[]> modifiedData;  // store modified data only

	public SafetyStockModifyView()
	{
		this.setTitle(translate("Plan.SSModif.Title"));
		this.setIcon(ImageFactory.getImageIcon("object_package_preferences.png"));
	}

	@Override
	public void initialize() throws Exception
	{
		JPanel panel = new JPanel(new BorderLayout(0, 2));

		columnNames.add(translate("CD.ItemGroup"));
		columnNames.add(translate("CD.Item"));
		columnNames.add(translate("Inventory.MinOnHand"));
		columnNames.add(translate("Inventory.MaxOnHand"));

		table = new SortableTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		panel.add(createInventoryPanel(), BorderLayout.NORTH);

		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		// Popup-trigger state is checked on both press and release because platforms differ in
		// which event carries it; clearing the selection makes the next apply target every row.
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {  mouseReleased(e);  }

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					table.getSelectionModel().clearSelection(); 
				}
			}
		});

		this.setComponent(panel);
	}

	private JPanel createInventoryPanel()
	{
		JPanel searchPanel = createDefaultSearchPanel(translate("CD.Item")+ ": ");

		JPanel modifyPanel = new JPanel();
		modifyPanel.setLayout(new BoxLayout(modifyPanel, BoxLayout.X_AXIS));
		modifyPanel.setBorder(BorderFactory.createCompoundBorder(
				new PartialEtchedBorder(PartialEtchedBorder.LOWERED, 2),
				BorderFactory.createEmptyBorder(1, 5, 3, 5)));

		// Both fields start at 0, so pressing apply without typing writes 0 as min and max.
		final NumberField minField = new NumberField(0.0d);
		final NumberField maxField = new NumberField(0.0d);
		minField.setText("0");
		maxField.setText("0");
		Dimension d1 = new Dimension(80, 21);
		Dimension d2 = new Dimension(10, 21);
		minField.setPreferredSize(d1);
		minField.setMaximumSize(d1);
		maxField.setPreferredSize(d1);
		maxField.setMaximumSize(d1);

		JButton applyBT = new JButton(translate("Modification"));

		modifyPanel.add(new JLabel(translate("Inventory.MinOnHand")+ ": "));
		modifyPanel.add(minField);
		modifyPanel.add(Box.createRigidArea(d2));

		modifyPanel.add(new JLabel(translate("Inventory.MaxOnHand")+ ": "));
		modifyPanel.add(maxField);
		modifyPanel.add(Box.createRigidArea(d2));

		modifyPanel.add(applyBT);

		JPanel inventoryPanel = new JPanel(new GridLayout(2, 1));
		inventoryPanel.add(searchPanel);
		inventoryPanel.add(modifyPanel);

		applyBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				double minValue = minField.getValue();
				double maxValue = maxField.getValue();

				// A max below the min is raised to the min, so min 10 and max 4 writes 10.0 to
				// both columns.
				if (maxValue < minValue)
					maxValue = minValue;

				// Values are written as strings such as "10.0"; each cell update reaches
				// tableChanged, which records it like a hand edit.
				TableModel model = table.getModel();
				int[] selectedRows = table.getSelectedRows();

				// no selection: apply to every row
				if (selectedRows.length == 0) {
					for (int i = 0; i < model.getRowCount(); i++) {
						model.setValueAt(Double.toString(minValue), i, minColumnIdx);
						model.setValueAt(Double.toString(maxValue), i, maxColumnIdx);
					}
				} else {
					for (int i = 0; i < selectedRows.length; i++) {
						model.setValueAt(Double.toString(minValue), selectedRows[i], minColumnIdx);
						model.setValueAt(Double.toString(maxValue), selectedRows[i], maxColumnIdx);
					}
				}
			}
		});

		return inventoryPanel; 
	}

	@Override
	protected void doSaveAction() throws Exception
	{
		// Nothing is sent when no edit is pending; the map is emptied only after the service call
		// returns, so an exception keeps the pending changes.
		if (modifiedData != null && modifiedData.size() > 0) {
			getService().setSafetyStockData(modifiedData, this.getSaveMode()); 

			if (modifiedData != null)
				modifiedData.clear();
		}
	}

	@Override
	protected void doSearchAction()
	{
		try {
			String searchPattern = this.searchTF.getText();
			// An empty search text leaves the current table and model untouched.
			if (!searchPattern.equals("")) {
				Vector<Vector<Object>> inventoryData = getService().getInventorySafetyStockData(this.searchTF.getText());
				// The fetched rows are kept as the original data that tableChanged compares edits
				// against.
				this.setBackupData(inventoryData);

				DefaultTableModel model = new StripeTableModel(inventoryData, columnNames) {
					private static final long serialVersionUID = -5043847005308759967L;

					// Only the min and max columns can be edited; item group and item stay
					// read-only.
					public boolean isCellEditable(int row, int column) {
						if (column > 1) return true;
						else return false;
					}
				};
				table.setModel(model);
				// Each search builds a new model, so the listener has to be added to that model
				// again.
				model.addTableModelListener(this); 

				TableColumnModel columnModel = table.getColumnModel();
				columnModel.getColumn(0).setPreferredWidth(100);
				columnModel.getColumn(1).setPreferredWidth(200);
				columnModel.getColumn(2).setPreferredWidth(100);
				columnModel.getColumn(3).setPreferredWidth(100);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(table, ex.getMessage(), this.getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();

		// Skips the item columns and whole-row events, whose column is -1
		// (TableModelEvent.ALL_COLUMNS).
		if (column < minColumnIdx) return;

		DefaultTableModel tableModel = (DefaultTableModel)e.getSource();
		String newValue = (String)tableModel.getValueAt(row, column);

		Vector<Object> backupRow = getOriginData(row);
		Object backupValue = backupRow.get(column);
		String itemId = (String)backupRow.get(1);

		// An edit back to the fetched value removes the item's whole pending entry.
		if (newValue.equals(backupValue)) {
			if (modifiedData != null && modifiedData.containsKey(itemId))
				modifiedData.remove(itemId); 
		} else {
			Double parsedValue = parseOrRestore(tableModel, newValue, backupValue, row, column);
			// When parseOrRestore returns null, nothing is recorded and the save button is left as
			// it was.
			if (parsedValue == null) return;
			if (modifiedData == null)
				modifiedData = new HashMap<String, double[]>();

			double[] values = null;
			if (modifiedData.containsKey(itemId)) {
				values = modifiedData.get(itemId);
			} else {
				// Starts from the row's current min and max, so the other value is kept.
				values = new double[2];
				for (int i = 0; i < values.length; i++)
					values[i] = Double.parseDouble(String.valueOf(tableModel.getValueAt(row, minColumnIdx + i)));
				modifiedData.put(itemId, values);
			}

			// Column 2 writes index 0 and column 3 writes index 1; for example, setting the max to
			// "15" on an item with min 5 gives {5.0, 15.0}.
			values[column-minColumnIdx] = parsedValue;
			this.saveBT.setEnabled(true);
		}
	}
}
