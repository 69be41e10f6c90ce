package com.telnorio.swing.table;

import com.telnorio.swing.jsuite.PVTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GridTableModel extends PVTableModel {
	private static final long serialVersionUID = 2525332307330572427L;

	private GridTable grid;

	/**
	 * The row list given to setTableData, kept so that each filter starts from all rows rather
	 * than from the last filtered result. The clone is shallow, so the row Vectors are shared with
	 * the model.
	 */
	private Vector<Vector<Object>> originalData;
	
	private List<Object> identities;
	
	/** 수정 허용 Column의 index */
	private int[] editableColumns = null;
	
	/** ComboBox 컬럼의 index */
	private int[] comboColumns = null;

	private GridChangeListener changeListener;

	public GridTableModel() {
		super();
	}

	public GridTableModel(int numRows, int numColumns) {
		super(numRows, numColumns);
	}

	public GridTableModel(Vector<String> columnNames, int numRows) {
		super(columnNames, numRows);
	}

	public GridTableModel(final Object[][] data, final Object[] columnNames) {
		super(data, columnNames);
	}

	public GridTableModel(Vector<Vector<? extends Object>> data,
			Vector<String> columnNames) {
		super(data, columnNames);
	}

	/**
	 * 수정 가능 Column의 index 배열을 반환함
	 * @return 수정 가능 Column index 배열
	 */
	public int[] getEditableColumns() {
		return editableColumns;
	}

	/**
	 * 수정 가능 Column의 index 배열을 설정함
	 * @param editableColumns 수정 가능 Column의 index 배열
	 */
	public void setEditableColumns(int[] editableColumns) {
		this.editableColumns = editableColumns;
	}

	/**
	 * ComboBox 컬럼 index 배열을 반환함
	 * @return ComboBox 컬럼 index 배열
	 */
	public int[] getComboTypeColumns() {
		return comboColumns;
	}

	/**
	 * ComboBox 컬럼 index 배열을 설정함
	 * @param comboColumns ComboBox를 적용할 컬럼 index 배열
	 */
	public void setComboTypeColumns(int[] comboColumns) {
		this.comboColumns = comboColumns;
	}
	
	public void addTableData2Original(Vector<Object> newData) {
		// Requires setTableData to have run first, because originalData is null until then.
		originalData.add(newData);
	}
	
	/**
	 * Table Data수정에 따른 변경 정보를 관리하는 인터페이스 설정을 한다
	 * 
	 * @param tableChangeListener
	 *            변경 정보 인터페이스
	 */
	public void setTableChangeListener(GridChangeListener tableChangeListener) {
		this.changeListener = tableChangeListener;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// With no editable columns, nothing is editable, not even inserted rows. Otherwise
		// changeListener must be set.
		if (editableColumns == null)
			return false;
		
		// Inserted rows are editable in every column.
		if(changeListener.isRowInserted(getRowData(rowIndex)))
			return true;

		for (int column : editableColumns) {
			if (column == columnIndex)
				return true;
		}

		return false;
	}

	public void setGridTable(GridTable grid) {
		this.grid = grid;
	}

	public void setTableData(Vector data) {
		originalData = (Vector<Vector<Object>>) data.clone();
		super.setData(data);
	}
	
	public List<Object> getIdentities() {
		return identities;
	}
	
	public Object getIdentity(int modelIndex) {
		// Past the end of the identity list, the column name serves as the identity.
		if (identities != null && modelIndex < identities.size())
			return identities.get(modelIndex);
		
		return getColumnName(modelIndex);
	}
	
	public int getIdentityIndex(Object identity) {
		if (identity == null)
			return -1;
		
		if (identities == null) {
			int s = getColumnCount();
			for (int i = 0; i < s; i++) {
				if (identity.equals(getColumnName(i)))
					return i;
			}
		}
		else if (identities.contains(identity))
			return identities.indexOf(identity);
		else {
			int s = getColumnCount();
			for (int i = identities.size(); i < s; i++) {
				if (identity.equals(getColumnName(i)))
					return i;
			}
		}

		return -1;
	}
	
	public void setColumnIdentities(List<Object> identities) {
		this.identities = identities;
	}

	public void filterData(int column, Object conditionValue) {
		// A null condition leaves the data unchanged. A Date column expects a List, and a Boolean
		// column expects a Boolean. Any other condition type for those columns leaves the data
		// unchanged.
		if(conditionValue == null) return;
		
		// The kind follows the column's data: with no row shown, getColumnClass answers Object,
		// so the first value of the column in all the rows decides.
		Class<?> columnClass = getColumnClass(column);
		for (int i = 0; columnClass == Object.class && i < originalData.size(); i++) {
			Vector<Object> data = originalData.get(i);
			if (data != null && data.size() > column && data.get(column) != null)
				columnClass = data.get(column).getClass();
		}
		
		if(Date.class.isAssignableFrom(columnClass)) {
			if(List.class.isAssignableFrom(conditionValue.getClass()))
				filterDataInDate(column, (List<?>)conditionValue);
		}else if(Boolean.class.isAssignableFrom(columnClass)) {
			if(Boolean.class.isAssignableFrom(conditionValue.getClass()))
				filterDataInBoolean(column, (Boolean) conditionValue);
		}else{
			filterDataGeneral(column, conditionValue);
		}
	}
	
	private void filterDataGeneral(int column, Object pattern) {
		Vector<Vector<Object>> newData = new Vector<Vector<Object>>();

		int s = originalData.size();
		for (int i = 0; i < s; i++) {
			Vector<Object> data = originalData.get(i);
			
			if(data != null && data.size() > column) {
				Object valueObject = data.get(column);
				String value = (valueObject == null) ? "" : valueObject.toString();
				try {
					// Pattern.matches needs the whole value to match, not just part of it. An
					// empty String condition keeps every row long enough to hold the column.
					boolean b = Pattern.matches(pattern.toString(), value);
					if (b || "".equals(pattern))
						newData.add(data);
				}catch(PatternSyntaxException pe){
					// An invalid pattern returns before setData, so the shown rows stay as they
					// were.
					return;
				}
			}
		}
		
		setData(newData);
	}
	
	@SuppressWarnings("unchecked")
	private void filterDataInDate(int column, List<?> baseDate) {
		Vector<Vector<Object>> newData = new Vector<Vector<Object>>();
		
		// The list must hold exactly two Dates, start first, or nothing changes.
		if(baseDate.size()!=2) return;
		
		Object startDateObject = baseDate.get(0);
		Object endDateObject = baseDate.get(1);
		
		if(startDateObject == null || endDateObject == null) return;
		if(!Date.class.isAssignableFrom(startDateObject.getClass()) || !Date.class.isAssignableFrom(endDateObject.getClass())) return;
		
		Date startBaseDate = (Date) startDateObject;
		Date endBaseDate = (Date) endDateObject;
		
		int s = originalData.size();
		for (int i = 0; i < s; i++) {
			Vector<Object> data = originalData.get(i);
			
			if(data != null && data.size() > column) {
				Object valueObject = data.get(column);
				
				if(valueObject == null || !Date.class.isAssignableFrom(valueObject.getClass())) continue;
				
				Date date = (Date)valueObject;
				// Both bounds are inclusive.
				boolean b = (date.getTime() >= startBaseDate.getTime() && date.getTime() <= endBaseDate.getTime()) ? true : false;

				if (b) newData.add(data);
			}
		}
		setData(newData);
	}
	
	private void filterDataInBoolean(int column, Boolean baseValue) {
		Vector<Vector<Object>> newData = new Vector<Vector<Object>>();
		
		int s = originalData.size();
		for (int i = 0; i < s; i++) {
			Vector<Object> data = originalData.get(i);
			
			if(data != null && data.size() > column) {
				Object valueObject = data.get(column);
				
				// Cells that are null or not Boolean are left out.
				if(valueObject == null || !Boolean.class.isAssignableFrom(valueObject.getClass())) continue;
				
				Boolean value = (Boolean)valueObject;
				boolean b = (value.equals(baseValue)) ? true : false;

				if (b) newData.add(data);
			}
		}
		setData(newData);
	}

	/**
	 * <pre>
	 * 전달된 column에 대한 문자열을 오름차순으로 반환 하는 메소드
	 * </pre>
	 * 
	 * @param column
	 *            탐색할 Column의 index
	 * @param basis
	 *            후보 접두 문자열
	 * 
	 * @return 문자열 {@code List<String>}
	 */
	public List<String> getFilteredData(int column, String basis) {
		// Reads the rows now shown, not the original data. Null cells count as an empty string.
		// The result has no duplicates and is sorted in natural String order.
		List<String> result = new ArrayList<String>();

		Vector<?> presentData = getDataVector();
		int s = presentData.size();

		for (int i = 0; i < s; i++) {
			Vector data = (Vector) presentData.get(i);

			if (data != null && data.size() > column) {
				Object valueObject = data.get(column);
				String value = (valueObject == null) ? "" : valueObject
						.toString();

				if (value != null && value.startsWith(basis)
						&& !result.contains(value)) {
					result.add(value);
				}
			}
		}

		Collections.sort(result);

		return result;
	}

	/**
	 * 
	 * <pre>
	 * 그룹을 형성 하기 위한 정보를 리턴 하는 메소드.
	 * 
	 * 하위 Column은 재귀 호출로 상위 그룹 범위 안에서 다시 그룹화 한다.
	 * </pre>
	 * 
	 * @param rowFromIndex
	 *            탐색 Row의 시작
	 * @param rowToIndex
	 *            탐색 Row의 끝
	 * @param targetColumnIndex
	 *            탐색할 Column
	 * @param groupedColumn
	 *            최종 Grouping이 끝나는 index
	 * 
	 * @return 셀 병합 정보 {@code List<int[]>}
	 */
	public List<int[]> getGroupingInformations(int rowFromIndex, int rowToIndex,
			int targetColumnIndex, int groupedColumn) {

		// Each entry is {firstRow, lastRow, column, column}. A run of one row gives firstRow equal
		// to lastRow. Columns up to groupedColumn are grouped again inside each run of the column
		// before. For example, values A, A, B in rows 0 to 2 give {0,1,c,c} and {2,2,c,c}.
		List<int[]> mergingInformations = new ArrayList<int[]>();

		int groupStartIndex = rowFromIndex;
		// The first row always differs from this start value, which opens the first run at
		// rowFromIndex without adding an entry.
		Object preData = "_EMPTY_";
		Object data = null;
		Vector presentData = getDataVector();

		for (int presentIndex = rowFromIndex; presentIndex <= rowToIndex; presentIndex++) {

			Vector itemData = (Vector) presentData.get(presentIndex);

			if (itemData == null || itemData.size() < targetColumnIndex + 1)
				break;

			// targetColumnIndex is a view index, converted through grid, so setGridTable must have
			// been called.
			data = itemData.get(grid.toModel(targetColumnIndex));

			if (data == null)
				data = "";

			if (preData != null) {
				/* 변경 점 발견. */
				if (!preData.equals(data)) {
					if (presentIndex - groupStartIndex > 0) {
						mergingInformations.add(new int[] { groupStartIndex,
								presentIndex - 1, targetColumnIndex, targetColumnIndex });

						/* SpanningGrid */
						if (groupedColumn > targetColumnIndex) {
							mergingInformations.addAll(getGroupingInformations(
									rowFromIndex, presentIndex - 1,
									targetColumnIndex + 1, groupedColumn));
							// The next nested grouping starts after the run just closed.
							rowFromIndex = presentIndex;
						}
					}
					/* 변경 되었으면 그룹화 새롭게 시작. */
					groupStartIndex = presentIndex;
				}

				/* 루프의 마지막 스텝에서 처리 해야하는 사항. */
				if (presentIndex == rowToIndex) {

					/* 루프의 마지막 스텝에서도 유효하다면. */
					if (presentIndex - groupStartIndex >= 0) {
						// The last row always closes the final run, because groupStartIndex never
						// passes presentIndex.
						mergingInformations.add(new int[] { groupStartIndex,
								presentIndex, targetColumnIndex,
								targetColumnIndex });

						/* SpanningGrid */
						if (groupedColumn > targetColumnIndex) {
							mergingInformations.addAll(getGroupingInformations(
									rowFromIndex, presentIndex,
									targetColumnIndex + 1, groupedColumn));
						}

					}
				}

			}

			preData = data;
		}
		return mergingInformations;
	}
	
	/**
	 * 현재 Table Data의 복사본을 반환한다.
	 * Returns a copy of the present table data.
	 * @return	this table의 현재 Data 복사본
	 */
	public Vector<Vector<Object>> getUnmodifiableTableData() {
		// Each row is copied into a new Vector, so changing a returned row leaves the model alone.
		// The cell objects themselves are shared.
		Vector<?> data = getDataVector();
		
		if(data == null) return new Vector<Vector<Object>>();
		if(data.isEmpty()) return new Vector<Vector<Object>>();
		
		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
		int s = data.size();
		for(int i=0; i<s; i++) {
			Vector<?> v = (Vector<?>) data.get(i);
			tableData.add(new Vector(v));
		}
		return tableData;
	}
}
