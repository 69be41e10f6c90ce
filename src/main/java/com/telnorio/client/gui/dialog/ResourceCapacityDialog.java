/*
 * Shows a resource's capacity per time bucket in a table, lets the user edit base and limit values
 * cell by cell or in bulk, and sends the changes with an over-capacity flag through the service.
 * loadData fetches the rows, keeps a copy of them as a backup, and attaches a listener that
 * compares each edited cell with the backup and records the row's current base and limit under its
 * index. applyAction sends those records and clears them. OK applies and closes unless applying
 * failed; Apply applies, reloads the table from the service and disables itself until the next
 * real change.
 */
package com.telnorio.client.gui.dialog;

import com.jidesoft.grid.CategorizedTable;
import com.telnorio.server.rmi.data.CapacityData;
import com.telnorio.swing.AbstractDialog;
import com.telnorio.swing.Mediator;
import com.telnorio.swing.NumberField;
import com.telnorio.swing.i18n.LanguageTranslator;
import com.telnorio.swing.table.StripeTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class ResourceCapacityDialog extends AbstractDialog {

	private static final long serialVersionUID = 3945117780467817305L;
	LanguageTranslator translator = LanguageTranslator.getInstance();

	private JButton apply = new JButton(translator.getString("Apply"));
	private JCheckBox useOverCapaCB = new JCheckBox(translator.getString("OverCapacity"));

	private final String resourceId;
	private CategorizedTable capacityTable;
	/**
	 * Column names in table order; the listener and bulk editor address columns by position: 0
	 * index, 1 time bucket, 2 base, 3 limit.
	 */
	private Vector<String> capacityColumns = new Vector<String>();

	/*
	 * 테이블의 셀 값이 변경될 때 수정 사항을 저장하기 위한 자료 구조
	 * key : 'Index' Column의 값
	 * value : new double[] { <Base Capacity> , <Limit Capacity> } 값
	 */
	private Map<Integer, double[]> modifiedCapacityData;
	/*
	 * 테이블 데이터 변경 내역을 추적하기 위해 결과 테이블의 변경 전 값을 저장하는 vector
	 */
	private Vector<Vector<Object>> capacityBackup = new Vector<Vector<Object>>();

	/**
	 * Set by applyAction when the remote call throws, so OK and Apply stop instead of closing or
	 * reloading.
	 */
	private boolean applyFailed;

	public ResourceCapacityDialog(Mediator mediator, final String resourceId) {
		super(mediator.getFrame(), LanguageTranslator.getInstance()
				.getString("ResCapaModif.Title"),
			true, true);

		this.resourceId = resourceId;
		setMediator(mediator);
		initialize();

		// If the service reports no data, the table keeps the empty model built in initialize.
		loadData();

		show(mediator.getFrame(), 400, 500);
	}

	private void initialize() {

		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 3, 5));

		capacityColumns.add(translator.getString("Index"));
		capacityColumns.add(translator.getString("TimeBucket"));
		capacityColumns.add(translator.getString("Capacity.Base"));
		capacityColumns.add(translator.getString("Capacity.Limit"));

		// Starts with no rows; loadData swaps in the real model.
		capacityTable = new CategorizedTable(null, capacityColumns);
		capacityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableColumnSize(capacityTable);

		panel.add(createModifyPanel(), BorderLayout.NORTH);
		panel.add(new JScrollPane(capacityTable), BorderLayout.CENTER);
		panel.add(useOverCapaCB, BorderLayout.SOUTH);

		getContentPane().add(panel, BorderLayout.CENTER);

		createButtons();
	}

	private JPanel createModifyPanel() {
		JPanel modifyPanel = new JPanel();
		final NumberField minField = new NumberField(0.0);
		final NumberField maxField = new NumberField(0.0);

		minField.setText("0");
		maxField.setText("0");
		Dimension preferred = new Dimension(80, 23);
		Dimension rigid = new Dimension(10, 23);
		minField.setPreferredSize(preferred);
		minField.setMaximumSize(preferred);
		maxField.setPreferredSize(preferred);
		maxField.setMaximumSize(preferred);

		JButton applyBT = new JButton(translator.getString("Modification"));

		modifyPanel.setLayout(new BoxLayout(modifyPanel, BoxLayout.X_AXIS));
		modifyPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(3, 5, 3, 5)));

		modifyPanel.add(new JLabel(translator.getString("Capacity.Base") + ": "));
		modifyPanel.add(minField);
		modifyPanel.add(Box.createRigidArea(rigid));
		modifyPanel.add(new JLabel(translator.getString("Capacity.Limit") + ": "));
		modifyPanel.add(maxField);
		modifyPanel.add(Box.createRigidArea(rigid));
		modifyPanel.add(applyBT);

		applyBT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A limit below the base is raised to it: base 8 and limit 5 write 8.0 into both
				// columns.
				double minValue = minField.getValue();
				double maxValue = maxField.getValue();
				if (maxValue < minValue)
					maxValue = minValue;

				TableModel model = capacityTable.getModel();
				int[] selectedRows = capacityTable.getSelectedRows();
				// With no row selected the values go to every row, otherwise only to the selected
				// ones; each write fires the table listener, which records it.
				if (selectedRows.length == 0) {
					for (int i = 0; i < model.getRowCount(); i++) {
						model.setValueAt(Double.toString(minValue), i, 2);
						model.setValueAt(Double.toString(maxValue), i, 3);
					}
				} else {
					for (int i = 0; i < selectedRows.length; i++) {
						model.setValueAt(Double.toString(minValue), selectedRows[i], 2);
						model.setValueAt(Double.toString(maxValue), selectedRows[i], 3);
					}
				}
			}
		});

		// A popup-trigger click clears the selection so the next bulk change covers all rows.
		// Press delegates to release because platforms report the popup trigger on either one.
		capacityTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					capacityTable.clearSelection();
				}
			}
		});

		return modifyPanel;
	}

	private void createButtons() {
		JButton confirm = new JButton(translator.getString("OK"));

		confirm.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyAction();
				// applyFailed is set only on a remote error; the dialog then stays open with its
				// edits.
				if (applyFailed)
					return;
				setVisible(false);
			}
		});

		addButton(confirm);

		JButton cancel = new JButton(translator.getString("Cancel"));
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				setVisible(false);
			}
		});
		addButton(cancel);

		apply.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				applyAction();
				if (applyFailed)
					return;

				// Reloading re-reads the stored values and resets the backup, so later edits are
				// compared with what was just applied.
				loadData();

				// 테이블 값을 적용했으므로 적용 버튼을 비활성한다.
				apply.setEnabled(false);
			}
		});
		// capacityTable 값이 변경되면 활성화한다.
		apply.setEnabled(false);
		// Changing only the over-capacity box does not enable Apply, though OK still sends the box
		// state.
		addButton(apply);

	}

	private void loadData() {
		try {
			// 대상 리소스의 capacity 데이터를 불러온다.
			CapacityData capacityData = getService().getResourceCapacityData(resourceId);

			if (!capacityData.hasData()) {
				return;
			}

			useOverCapaCB.setSelected(capacityData.isOverCapacity());

			// Each row is copied into a new vector so the backup keeps the loaded values after the
			// table edits its own rows.
			capacityBackup.clear();
			Vector<Object> bkRow;
			for (Vector<Object> row : capacityData.getResourceCapacities()) {
				bkRow = new Vector<Object>();

				for (Object data : row) {
					bkRow.add(data);
				}
				capacityBackup.add(bkRow);
			}

			// 테이블 모델을 작성
			StripeTableModel model = new StripeTableModel(
					capacityData.getResourceCapacities(),
					capacityColumns) {

				private static final long serialVersionUID = -3790226812516372350L;

				@Override
				public boolean isCellEditable(int row, int column) {

					// '시간 구간'과 '인덱스'는 수정할 수 없다.
					if (column > 1)
						return true;

					return false;
				}
			};
			// Widths and cell editors are applied after this swap because the columns are rebuilt
			// from the new model.
			capacityTable.setModel(model);

			// 컬럼 사이즈 재설정
			tableColumnSize(capacityTable);

			// 모델 리스너를 작성
			model.addTableModelListener(new TableModelListener() {

				@Override
				public void tableChanged(TableModelEvent e) {

					// 테이블에서 변경된 셀 위치를 파악
					int row = e.getFirstRow();
					int column = e.getColumn();

					// Reads from the event's model, so row and column are model indices, matching
					// the backup.
					DefaultTableModel tableModel = (DefaultTableModel) e.getSource();

					// 새 값을 읽음
					String newValue = (String) tableModel.getValueAt(row, column);

					Vector<Object> backupRow = capacityBackup.get(row);
					Object backupValue = backupRow.get(column);

					// Only a value that differs from the loaded one is recorded.
					if (!newValue.equals(backupValue)) {
						if (modifiedCapacityData == null)
							modifiedCapacityData = new HashMap<Integer, double[]>();

						// Entries are keyed by the row's Index value, not its position, and hold
						// both base and limit, so the full pair is sent even when one column
						// changed: setting base to 6 in a row whose limit is 9 stores {6, 9}.
						int index = (Integer) backupRow.get(0);

						double[] modifiedData = null;
						if (modifiedCapacityData.containsKey(index)) {
							modifiedData = modifiedCapacityData.get(index);
						} else {
							modifiedData = new double[2];
							modifiedCapacityData.put(index, modifiedData);
						}
						// Only columns 2 and 3 are editable, so these cases cover every change
						// that reaches here.
						switch (column) {
							case 2:
								modifiedData[0] = toDouble(newValue);
								modifiedData[1] = toDouble((String) tableModel.getValueAt(row, 3));
								break;
							case 3:
								modifiedData[0] = toDouble((String) tableModel.getValueAt(row, 2));
								modifiedData[1] = toDouble(newValue);
								break;
						}

						// 테이블 밸류가 변경됐으면 apply 버튼을 활성화하여 사용하게 한다.
						apply.setEnabled(true);
					}
				}
			});

			// table 의 cell editor를 수정한다.
			TableColumnModel columnModel = capacityTable.getColumnModel();
			// One editor instance serves both value columns; only one cell is edited at a time.
			DefaultCellEditor editor = new DefaultCellEditor(new NumberField(0.0));
			columnModel.getColumn(2).setCellEditor(editor);
			columnModel.getColumn(3).setCellEditor(editor);

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any load error, including a failed service call, is shown in a dialog and leaves the
			// table as it was.
			JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(),
					translator.getString("ResCapaModif.Title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	// An empty text or a lone sign or decimal point left by the number field reads as 0.
	private static double toDouble(String text) {
		// '', '-', '+', '.', '-.' and '+.' give 0; '3.5' gives 3.5; any other text goes to
		// parseDouble.
		return text.matches("[-+]?\\.?") ? 0 : Double.parseDouble(text);
	}

	private void applyAction() {
		try {
			this.setWaitCursor();
			applyFailed = false;

			CapacityData capacityData = new CapacityData();
			capacityData.setResourceId(resourceId);
			// The map stays null until the first real edit, so saving with no cell changes passes
			// null here.
			capacityData.setModifiedData(modifiedCapacityData);
			capacityData.setOverCapacity(useOverCapaCB.isSelected());

			getService().setResourceCapacityData(capacityData);

			// Cleared only after the call succeeds, so a failed apply keeps the edits for another
			// try.
			if (modifiedCapacityData != null)
				modifiedCapacityData.clear();

		} catch (RemoteException re) {
			re.printStackTrace();
			applyFailed = true;
			JOptionPane.showMessageDialog(this, re.getLocalizedMessage(),
					translator.getString("ResCapaModif.Title"), JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			// Runs on success, on the caught remote error and on any other exception, so the wait
			// cursor is always reset.
			this.setDefaultCursor();
		}

	}

	private void tableColumnSize(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		// Widths in pixels add up to 360, which fits in the 400-wide dialog since auto-resize is
		// off.
		columnModel.getColumn(0).setPreferredWidth(60);
		columnModel.getColumn(1).setPreferredWidth(120);
		columnModel.getColumn(2).setPreferredWidth(90);
		columnModel.getColumn(3).setPreferredWidth(90);
	}

}
