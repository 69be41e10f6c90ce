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

/**
 * 대체자원의 설정된 약속에 대하여 정보를 보여주고 수정할 수 있는 view를 제공한다.
 * <ul>
 * <li> 기본 Layout : {@link com.telnorio.client.gui.plan.AbstractModifyView#createDefaultSearchPanel(String) createDefaultSearchPanel()}</li>
 * <li> Patten 검색을 이용하여 table을 구성한다.</li>
 * </ul>
 * @see com.telnorio.client.gui.plan.AbstractModifyView
 * @see com.telnorio.swing.AbstractView
 */ 
public class AlternateResourceModifyView extends AbstractModifyView implements TableModelListener {

	private static final long serialVersionUID = -1559206754358756448L;
	
	/**
	 * Both indices must stay compile-time constants because tableChanged uses them as case labels.
	 */
	final int policyColumnIdx = 1;
	final int valueColumnIdx = 4;
	
	private Map<String, AlternatePolicyData> modifiedData;

	public AlternateResourceModifyView() {
		setTitle(translate("Plan.AltResourceModif.Title"));
		setIcon(ImageFactory.getImageIcon("basic_exchange.png"));
	}
	
	/**
	 * UI 구성에 대한 code 
	 * <ul>
	 * <li> 상단에 검색 패널, 중앙에 table을 배치한다. table 내용은 검색 후에 채워진다.</li>
	 * </ul>
	 */
	@Override
	public void initialize() throws Exception {
		JPanel panel = new JPanel(new BorderLayout(0, 2));

		table = new JTable();
		setDefaultTableProperty(table);

		panel.add(createDefaultSearchPanel(translate("CD.Routing")+": "), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		setComponent(panel);
	}

	@Override
	protected void doSaveAction() throws Exception {
		// Nothing is sent when no cell differs from the backup. The map is cleared only after the
		// service call returns, so a failed save keeps the changes for a retry. The saved policies
		// and values then become the backup; blanked rows take the policy of the route's first row.
		if(modifiedData != null && modifiedData.size() > 0) {
			getService().setAlternateResourceData(modifiedData, getSaveMode());
			if (modifiedData != null) modifiedData.clear();
			backupSavedValues(policyColumnIdx, valueColumnIdx);
		}
	}
	
	/**
	 * text field의 문자열을 pattern으로 해석하여 검색된 대체 자원리스트를 보여준다. 
	 * 테이블의 표현방식을 Key 계층 구조로 보여주도록 띄어쓰기를 하기 위하여 각 값을 
	 * {@link com.telnorio.client.gui.plan.AlternateResourceModifyView#fileringTable(JTable, int) filterTable()}을 이용하여 띄어쓰기를 한다.
	 * <ul>
	 * <li> 각 column값은 DB에서 받아온 Header를 translate 시킨다.</li>
	 * <li> value column은 항상, policy column은 EMPTY가 아닐때만 편집 가능하도록 구현한다.</li>
	 * </ul>
	 */	
	@Override
	protected void doSearchAction() {
		try {
			String searchPattern = searchTF.getText();
			
			// An empty pattern skips the search and leaves the previous table in place.
			if(!searchPattern.equals("")) {
				TableDataModel data = getService().getMasterData(8, searchTF.getText());
				// The backup is taken before fileringTable blanks repeated keys, so tableChanged
				// can still read the route and policy of every row from it.
				setBackupData(data.getData());
				DefaultTableModel model = new DefaultTableModel(data.getData(), translate(data.getColumnIdentifiers())) {
					private static final long serialVersionUID = -4823579540553881661L;

					public boolean isCellEditable(int row, int column){
						// After blanking, the policy cell is editable only in the first row of
						// each route group, while the value cell is editable in every row.
						if(column == valueColumnIdx)
							return true;
						else if(column == policyColumnIdx && !getValueAt(row, column).equals(EMPTY))
							return true;	
						
						return false;					
					}};
				table.setModel(model);
				fileringTable(table, policyColumnIdx);
				
				// The listener is registered after fileringTable, so the blanking edits do not
				// reach tableChanged as user changes.
				model.addTableModelListener(this);
				
				JComboBox policyCB = new JComboBox();
				policyCB.addItem(AlternatePolicyType.PRIORITY.toString());
				policyCB.addItem(AlternatePolicyType.PROPORTION.toString());
				policyCB.addItem(AlternatePolicyType.FAST.toString());
				
				TableColumnModel columnModel = table.getColumnModel();				
		        // These widths assume at least five columns; fewer makes getColumn throw, and the
		        // catch below prints and shows it.
		        columnModel.getColumn(0).setPreferredWidth(200);
		        columnModel.getColumn(1).setPreferredWidth(110);
		        columnModel.getColumn(2).setPreferredWidth(200);
		        columnModel.getColumn(3).setPreferredWidth(200);
		        columnModel.getColumn(4).setPreferredWidth(100);
		        
				columnModel.getColumn(policyColumnIdx).setCellEditor(new DefaultCellEditor(policyCB));
				columnModel.getColumn(valueColumnIdx).setCellEditor(new DefaultCellEditor(new NumberField(0.0)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(table, ex.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * 테이블의 편집값에 대한 변화를 반영할 수 있도록 backupData와 비교하여 modifiedData에 저장한다.
	 * @see com.telnorio.client.gui.plan.AbstractModifyView#setBackupData(Vector)
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		String newValue;
		
		int row = e.getFirstRow();
		int column = e.getColumn();
		DefaultTableModel tableModel = (DefaultTableModel)e.getSource();
	
		newValue = (String)tableModel.getValueAt(row, column);
		Vector<Object> backupRow = getOriginData(row);
		Object backupValue = backupRow.get(column);
		
		if (!newValue.equals(backupValue))
		{
			if (modifiedData == null) modifiedData = new HashMap<String, AlternatePolicyData>();
			// Changes are grouped per route id from backup column 0, which keeps its value even
			// where the table cell is blank.
			String routeId = (String)backupRow.get(0);
			AlternatePolicyData policyData = null;
					
			if (modifiedData.containsKey(routeId))
				policyData = modifiedData.get(routeId);
			else
			{
				policyData = new AlternatePolicyData();
				modifiedData.put(routeId, policyData);
			}
					
			switch (column)
			{
				case policyColumnIdx: 
					policyData.setPolicyType(newValue);
					break;
				
				case valueColumnIdx:
					// A value edit on a route whose policy was not changed sends the original
					// policy from the backup.
					if (policyData.getPolicyType() == null)
					{
						String policyType = (String)backupRow.get(policyColumnIdx);
						policyData.setPolicyType(policyType);
					}
					
					String borId = (String)backupRow.get(2);
					Double value = parseOrRestore(tableModel, newValue, backupValue, row, column);
					if (value == null) return;
					policyData.addValue(borId, value);
					break;
			}
			
			saveBT.setEnabled(true);
		}
	}
}
