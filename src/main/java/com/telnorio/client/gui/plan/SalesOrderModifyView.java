/*
 * Lets the user search sales orders and edit their due date, due-date fence, quantity, priority,
 * efficiency and planable flag in a table. doSearchAction loads the rows into a typed, partly
 * editable model and registers this view as its listener. tableChanged checks each edit: valid
 * values go into a SalesOrderBean obtained from getBeanData, and invalid ones are overwritten with
 * the value from the fetched row. doSaveAction sends the collected beans with the save mode and
 * then clears them.
 */
package com.telnorio.client.gui.plan;

import com.jidesoft.grid.SortableTable;
import com.telnorio.model.bean.SalesOrderBean;
import com.telnorio.server.rmi.data.TableDataModel;
import com.telnorio.swing.image.ImageFactory;
import com.telnorio.swing.table.StripeTableModel;
import com.telnorio.util.TimeStamp;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SalesOrderModifyView extends AbstractModifyView implements TableModelListener
{
	private static final long serialVersionUID = 5192347747869807614L;

	/**
	 * Model column indices; every column from COL_IDX_DUEDATE onward is editable and has a typed
	 * column class.
	 */
	final int COL_IDX_ID = 0;
	final int COL_IDX_PRODUCT = 3;
	final int COL_IDX_DUEDATE = 4;
	final int COL_IDX_DUEDATE_FENCE = 5;
	final int COL_IDX_QTY = 6;
	final int COL_IDX_PRIORITY = 7;
	final int COL_IDX_EFFICENCY = 8;
	final int COL_IDX_PLANABLE = 9;

	/**
	 * One bean per order line, keyed by id, product and fetched due date; null until the first
	 * edit.
	 */
	private Map<String, SalesOrderBean> modifiedData;  // store modified data only

	public SalesOrderModifyView()
	{
		this.setTitle(translate("Plan.SOModif.Title"));
		this.setIcon(ImageFactory.getImageIcon("basic_contract.png"));
	}

	@Override
	public void initialize() throws Exception
	{
		JPanel panel = new JPanel(new BorderLayout(0, 2));

		table = new SortableTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		panel.add(createDefaultSearchPanel(translate("CD.SalesOrder")+ ": "), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);

		this.setComponent(panel);
	}

	@Override
	protected void doSaveAction() throws Exception
	{
		// Nothing is sent when no edit is pending; the beans are cleared only after the service
		// call returns, so they are kept if it throws.
		if (modifiedData != null && modifiedData.size() > 0) {
			getService().setSalesOrderData(new ArrayList<SalesOrderBean>(modifiedData.values()), this.getSaveMode()); 

			if (modifiedData != null)
				modifiedData.clear();
		}
	}

	@Override
	protected void doSearchAction()
	{
		try {
			setWaitCursor();
			String searchPattern = this.searchTF.getText();
			// An empty search text leaves the current table and model untouched.
			if (!searchPattern.equals("")) {
				TableDataModel data = getService().getMasterData(3, this.searchTF.getText());

				Vector<Vector<Object>> rowData = data.getData();
				this.setBackupData(rowData);

				// Column names come from the returned data and are passed through translate.
				DefaultTableModel model = new StripeTableModel(rowData, translate(data.getColumnIdentifiers())) {
					private static final long serialVersionUID = -4823579540553881661L;

					public boolean isCellEditable(int row, int column) {
						if (column >= COL_IDX_DUEDATE) return true;
						else return false;
					}

					// These classes let JTable choose matching editors and renderers, so
					// tableChanged receives Date, Double, Integer or Boolean values instead of
					// text.
					public Class<?> getColumnClass(int column) {
						switch (column) {
							case COL_IDX_DUEDATE: return Date.class;
							case COL_IDX_DUEDATE_FENCE: return Date.class;
							case COL_IDX_QTY: return Double.class;
							case COL_IDX_PRIORITY: return Integer.class;
							case COL_IDX_EFFICENCY: return Double.class;
							case COL_IDX_PLANABLE: return Boolean.class;
							default: return Object.class;
						}
					}
				};
				table.setModel(model);
				// Each search builds a new model, so the listener has to be added to that model
				// again.
				model.addTableModelListener(this); 

				TableColumnModel columnModel = table.getColumnModel();
				for (int i = 0; i < table.getColumnCount(); i++)
					columnModel.getColumn(i).setPreferredWidth(100);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			setDefaultCursor();
		}
	}

	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();

		DefaultTableModel tableModel = (DefaultTableModel)e.getSource();
		Object newValue = tableModel.getValueAt(row, column);

		// The fetched row supplies the original values used for the bean key and for writing back
		// rejected input.
		Vector<Object> backupRow = getOriginData(row);
	
		// invalid input is reverted to the original value
		boolean requestUpdateUI = false;

		switch (column) {
			case COL_IDX_DUEDATE: {
				if (newValue == null)
					requestUpdateUI = true;
				else
					getBeanData(backupRow).setModifiedDueDate(new TimeStamp((Date)newValue));

				break;
			}
			case COL_IDX_DUEDATE_FENCE: {
				if (newValue == null) {
					requestUpdateUI = true;
					break;
				}

				Date duedate = (Date)backupRow.get(COL_IDX_DUEDATE);
				Date newDuedateFence = (Date)newValue;

				// A fence earlier than the original due date is raised to it: with a due date on
				// the 10th and a fence entered as the 8th, both the cell and the bean hold the
				// 10th.
				if (newDuedateFence.before(duedate)) {
					newDuedateFence = duedate;
					tableModel.setValueAt(duedate, row, column);
				}

				getBeanData(backupRow).setDueDateFence(new TimeStamp(newDuedateFence));

				break;
			}
			case COL_IDX_QTY: {
				if (newValue == null) {
					requestUpdateUI = true;
					break;
				}
				double newQty = (Double)newValue;
				// A negative quantity is rejected, while zero is accepted.
				if (newQty < 0) {
					requestUpdateUI = true;
				} else {
					getBeanData(backupRow).setRequestedQty(newQty);
				}

				break;
			}
			case COL_IDX_PRIORITY: {
				if (newValue == null) {
					requestUpdateUI = true;
					break;
				}
				int newPriority = (Integer)newValue;
				if (newPriority < 0) {
					requestUpdateUI = true;
				} else {
					getBeanData(backupRow).setPriority(newPriority);
				}

				break;
			}
			case COL_IDX_EFFICENCY: {
				if (newValue == null) {
					requestUpdateUI = true;
					break;
				}
				double newEfficency = (Double)newValue;
				if (newEfficency < 0) {
					requestUpdateUI = true;
				} else {
					getBeanData(backupRow).setEfficiency((Double)newValue);
				}						 

				break;
			}
			case COL_IDX_PLANABLE: {
				// The Boolean column class gives a checkbox editor, so the value is the toggled
				// flag.
				getBeanData(backupRow).setPlanable((Boolean)newValue);
				break;
			}
		}

		// Writing the original value back fires this listener again with that value; any other
		// handled edit enables save.
		if (requestUpdateUI) {
			Object backupValue = backupRow.get(column);
			tableModel.setValueAt(backupValue, row, column);
		} else {
			this.saveBT.setEnabled(true);
		}
	}

	private SalesOrderBean getBeanData(Vector<Object> backupRow)
	{
		String soId = (String)backupRow.get(COL_IDX_ID);
		String product = (String)backupRow.get(COL_IDX_PRODUCT);
		Date duedate = (Date)backupRow.get(COL_IDX_DUEDATE);
		boolean planable = (Boolean)backupRow.get(COL_IDX_PLANABLE);

		// Built only from the fetched row, so the key does not change when the due date cell is
		// edited; for example "SO1:P1:" followed by Date.toString of the original due date.
		String key = soId + ":" + product + ":" +duedate.toString();

		if (modifiedData == null) {
			modifiedData = new HashMap<String, SalesOrderBean>();  
		}

		SalesOrderBean beanData = null;
		if (modifiedData.containsKey(key)) {  
			beanData = modifiedData.get(key);  
		} else {
			beanData = new SalesOrderBean();
			beanData.setId(soId); 
			beanData.setItemId(product);  
			beanData.setDueDate(new TimeStamp(duedate));
			// A new bean starts with the fetched flag; the planable case of tableChanged sets an edit.
			beanData.setPlanable(planable);
			modifiedData.put(key, beanData); 
		}

		return beanData;
	}
}
