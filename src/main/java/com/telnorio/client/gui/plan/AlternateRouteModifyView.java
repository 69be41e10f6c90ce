/*
 * Lets the user search items and edit each item's alternate-routing policy and per-route values in
 * a table, then saves only the entries that changed. A search loads the rows, keeps a backup copy
 * of them and installs this view as listener on the new table model. tableChanged compares each
 * edit with the backup row and gathers changes per item in modifiedData. doSaveAction sends that
 * map together with the save mode and then clears it. A search has to come before any edit,
 * because both the listener and the backup are set up by it.
 */
package com.telnorio.client.gui.plan;

import com.telnorio.model.policy.AlternatePolicyType;
import com.telnorio.server.rmi.data.AlternatePolicyData;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.NumberField;
import com.telnorio.swing.image.ImageFactory;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class AlternateRouteModifyView extends AbstractModifyView implements TableModelListener {

	private static final long serialVersionUID = -669272080749649195L;
	
	/**
	 * Pending edits keyed by item id, taken from column 0 of the backup row. The map is created
	 * lazily on the first real change, so it stays null until then. All rows of one item share a
	 * single entry.
	 */
	private Map<String,AlternatePolicyData> modifiedData;
	
	/**
	 * Column holding the policy name. It is editable only where the row already shows a policy.
	 * Backup column 1 is read as the default policy when only a value is edited.
	 */
	final int policyColumnIdx = 1;
	
	/**
	 * Column holding the numeric route value. It is always editable and is edited through a
	 * NumberField that starts at 0.0.
	 */
	final int valueColumnIdx = 3;
	
	/**
	 * Constructor
	 */
	public AlternateRouteModifyView(){
		setTitle(translate("Plan.AltRoutingModif.Title"));
		setIcon(ImageFactory.getImageIcon("basic_signpost.png"));
	}
	
	@Override
	public void initialize() throws Exception {

		JPanel panel = new JPanel(new BorderLayout(0,2));
		table = new JTable();
		setDefaultTableProperty(table);
		panel.add(createDefaultSearchPanel(
				translate("CD.Item").concat(": ")),BorderLayout.NORTH);
		panel.add(new JScrollPane(table),BorderLayout.CENTER);
		setComponent(panel);
		
	}

	@Override
	protected void doSaveAction() throws Exception {
		
		// Nothing is sent when there are no edits. Clearing afterwards makes the next save send
		// only later edits, and the saved policies and values become the backup they are
		// compared with. Blanked rows keep their item id and take the policy of the item's
		// first row.
		if(modifiedData != null && modifiedData.size() > 0){
			getService().setAlternateRouteData(modifiedData, getSaveMode());
			if(modifiedData != null)
				modifiedData.clear();
			backupSavedValues(policyColumnIdx, valueColumnIdx);
		}
		
	}

	@Override
	protected void doSearchAction() {
		
		try{
			
			String searchPattern = searchTF.getText();
			
			// An empty pattern makes no query and leaves the current table and backup as they are.
			if(!searchPattern.equals("")){

				// master data kind 9 for the searched items
				TableDataModel data = getService().getMasterData(
						9, searchTF.getText());
				
				// This row data is the reference that tableChanged compares later edits against,
				// row by row and column by column.
				setBackupData(data.getData());
				
				DefaultTableModel model = new DefaultTableModel(
						data.getData(),
						translate(data.getColumnIdentifiers())) {
					
					private static final long serialVersionUID = -4823579540553881661L;

					@Override
					public boolean isCellEditable(int row, int column) {
						
						if(column == valueColumnIdx)
							return true;
						
						// A policy cell can be picked only on rows that already show a non-empty
						// policy.
						if(column == policyColumnIdx && 
								!getValueAt(row, column).equals(""))
							return true;
						
						return false;
					}
				};
				
				table.setModel(model);				
				fileringTable(table, 1);				
				// Each search builds a new model, so the listener is attached to that model; the
				// previous model no longer reports edits to this view.
				model.addTableModelListener(this);
				
				// The editor offers only the two policy types, as their toString names, and
				// tableChanged stores that text as the policy type.
				JComboBox policyCB = new JComboBox();
				policyCB.addItem(AlternatePolicyType.PRIORITY.toString());
				policyCB.addItem(AlternatePolicyType.PROPORTION.toString());
				
				TableColumnModel columnModel = table.getColumnModel();
				columnModel.getColumn(0).setPreferredWidth(200);
				columnModel.getColumn(policyColumnIdx).setPreferredWidth(110);
				columnModel.getColumn(2).setPreferredWidth(200);
				columnModel.getColumn(valueColumnIdx).setPreferredWidth(100);				
				columnModel.getColumn(policyColumnIdx).setCellEditor(
						new DefaultCellEditor(policyCB));				
				columnModel.getColumn(valueColumnIdx).setCellEditor(
						new DefaultCellEditor(new NumberField(0.0)));
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(table, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		
	}

	public void tableChanged(TableModelEvent e) {
		
		int row = e.getFirstRow();
		int column = e.getColumn();
		DefaultTableModel tableModel = (DefaultTableModel)e.getSource();
		String newValue = (String)tableModel.getValueAt(row, column);
		// The backup row has the same index as the edited row. The edit is compared with its cell,
		// and the row supplies the item id, the policy and the route id.
		Vector<Object> backupRow = getOriginData(row);
		Object backupValue = backupRow.get(column);				
		
		// A value equal to the backup records nothing and leaves the save button as it is.
		if(!newValue.equals(backupValue)) {

			if(modifiedData == null)
				modifiedData = new HashMap<String,AlternatePolicyData>();
			
			String itemId = (String)backupRow.get(0);			
			AlternatePolicyData policyData = null;
			
			if(modifiedData.containsKey(itemId))
				policyData = modifiedData.get(itemId);
			else{
				policyData = new AlternatePolicyData();
				modifiedData.put(itemId, policyData);
			}
			
			// Example: item A has rows for routes R1 and R2, and R1 is set to 0.3 and R2 to 0.7.
			// This yields one entry for A holding both values, with A's backup policy unless the
			// policy cell was also changed.
			switch(column) {
			case policyColumnIdx:
				policyData.setPolicyType(newValue);
				break;
			case valueColumnIdx:
				// A value edit alone still needs a policy. The row's backup policy fills it unless
				// a policy edit was already recorded for this item.
				if(policyData.getPolicyType() == null) {
					
					String policyType = (String)backupRow.get(1);
					policyData.setPolicyType(policyType);
					
				}
				String routeId = (String)backupRow.get(2);
				// When parseOrRestore returns null, handling ends without adding a value or
				// enabling save, although the item's entry was already created above.
				Double value = parseOrRestore(tableModel, newValue, backupValue, row, column);
				if (value == null) return;
				policyData.addValue(routeId, value);
				break;
			}

			saveBT.setEnabled(true);
		}
	}

}
