package com.telnorio.swing.table;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Records the rows changed through table model events. Each row Vector is mapped to "D", "I" or
 * "U".
 */
public class GridChangeListener implements TableModelListener {
	public static final String OPERATIONKEY_DELETE = "D";
	public static final String OPERATIONKEY_INSERT = "I";
	public static final String OPERATIONKEY_UPDATE = "U";

	/**
	 * <pre>
	 * 변경된 Row와 연산 종류를 저장하는 맵
	 * 
	 * Key	: 변경된 Row
	 * Value	: 연산 종류
	 * 			U	: Update
	 * 			D	: Delete
	 * 			I	: Insert
	 * </pre>
	 */
	private Map<Vector<Object>, String> changeInfo = new IdentityHashMap<Vector<Object>, String>();

	/**
	 * 변경 정보를 클리어 한다
	 */
	public void clearTrace() {
		changeInfo.clear();
	}

	/**
	 * 변경된 Row 정보를 반환 한다.
	 * 
	 * @return 변경된 Row {@code Set<Vector<Object>>}
	 */
	public Set<Vector<Object>> getChangedRows() {
		// This is the live key set, so a later clearTrace empties it as well.
		return changeInfo.keySet();
	}

	public Map<Vector<Object>, String> getChangeInformation() {
		// The view is read-only but reflects later changes.
		return Collections.unmodifiableMap(changeInfo);
	}

	/**
	 * 전달된 cell 데이터가 변경된 Row에 포함되어 있는지 판단 하는 메소드
	 * 
	 * @param datum
	 *            확인 해야 할 Cell data {@code Object}
	 * @return 수정이 되었을 경우 true
	 */
	public boolean isCellChanged(Object datum) {
		// A cell counts as changed when any recorded row, deleted ones included, holds an equal
		// value.
		Set<Vector<Object>> dataSet = changeInfo.keySet();

		Iterator iterator = dataSet.iterator();

		while (iterator.hasNext()) {
			Vector<Object> row = (Vector<Object>) iterator.next();

			if (row.contains(datum)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * <pre>
	 * 전달된 row 정보가 수정 되었는지 여부를 판단 하는 메소드.
	 * 
	 * Row는 동일 객체인지(identity)로 비교한다.
	 * </pre>
	 * 
	 * @param data
	 *            확인 해야 할 Row data {@code Vector<Object>}
	 * @return 수정이 되었을 경우 true
	 */
	public boolean isRowChanged(Vector<Object> data) {
		Set<Vector<Object>> dataSet = changeInfo.keySet();

		Iterator iterator = dataSet.iterator();

		while (iterator.hasNext()) {
			Vector<Object> row = (Vector<Object>) iterator.next();

			// Vector hashes by content, which changes with every edit. Rows are matched here by
			// identity hash, by scanning instead of by lookup.
			if (System.identityHashCode(row) == System.identityHashCode(data)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 전달된 row 정보가 Insert 된 Row인지 체크 하는 메소드
	 * 
	 * @param data
	 *            확인 해야 할 Row data {@code Vector<Object>}
	 * @return Insert 된 row였을 경우 true
	 */
	public boolean isRowInserted(Vector<Object> data) {
		Set<Map.Entry<Vector<Object>, String>> dataSet = changeInfo.entrySet();
		Iterator iterator = dataSet.iterator();

		while (iterator.hasNext()) {
			Map.Entry<Vector<Object>, String> row = (Map.Entry) iterator.next();
			Vector<Object> key = row.getKey();
			String value = row.getValue();

			int rowHashCode = System.identityHashCode(key);
			int dataHashCode = System.identityHashCode(data);

			// The first key with a matching identity decides, whatever its operation.
			if (rowHashCode == dataHashCode) {
				if (OPERATIONKEY_INSERT.equals(value)) {
					return true;
				} else {
					return false;
				}
			}

		}

		return false;
	}

	@Override
	public void tableChanged(TableModelEvent tableModelEvent) {
		// A first row of -1, as sent for header or structure changes, is ignored.
		int changedRowIndex = tableModelEvent.getFirstRow();

		if (changedRowIndex > -1) {
			int type = tableModelEvent.getType();
			// The event source must be a GridTableModel. Only the first row of the event range is
			// recorded.
			GridTableModel tableModel = (GridTableModel) tableModelEvent.getSource();

			Vector<Object> data = tableModel.getRowData(changedRowIndex);

			switch (type) {
			case TableModelEvent.DELETE:
				changeInfo.put(data, OPERATIONKEY_DELETE); // 삭제시.
				break;

			case TableModelEvent.INSERT:
				changeInfo.put(data, OPERATIONKEY_INSERT); // 입력시.
				// Inserted rows also go into the original data, so later filters still include
				// them.
				tableModel.addTableData2Original(data);
				break;
			case TableModelEvent.UPDATE:
				// An update never replaces an existing insert or delete mark.
				if (!this.isRowChanged(data)) {
					changeInfo.put(data, OPERATIONKEY_UPDATE); // 데이터변경시.
				}
				break;
			default:
			}
		}
	}
}
