package com.telnorio.swing.jsuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
<code>ExNode</code> class is Node of JPVDataExplorer.
<br>
<code>ExNode</code> is inherited from DefaultMutableTreeNode class and extended to show data in table.
It holds a table Vector, a Component or a TableModel.
<br>
<code>ExNode</code> can manipluate what is shown in data panel when set as selected node.
Columns can be manipulated by classes of <code>javax.swing.table</code> package,
and Rows can be manipulated by Vector.
*/
public class ExNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -9190632307838317568L;

	/**
	 * All fields are transient, so serialization keeps only the tree-node state; after reading,
	 * these are null or 0.
	 */
	transient Vector<Vector<Object>>	m_data = null;			//data
	transient Vector<TableColumn>			m_cols = null;			//columns
	transient Vector<ImageIcon>						m_icon = null;			//row image
	transient ImageIcon									m_treeIm = null;		//tree image
	transient Component									m_comp = null;			//component
	transient int												m_flags = 0;			//flags
	transient JPVDataExplorer						m_dad = null;			//explorer
	transient TableModel								m_model = null;			//model

	/**
	Contruct empty node.
	set name, data, and table columns of the node
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	public ExNode() { this(null, null, null); }

	/**
	Contruct empty node.
	set name, data, and table columns of the node
	@param name This name is shown as <code>ExNode</code> name.
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	public ExNode(Object name) { this(name, null, null); }

	/**
	Contruct empty node.
	set name, data, and table columns of the node
	@param name This name is shown as <code>ExNode</code> name.
	@param data_comp_model This displays data or component of this <code>ExNode</code>.
		The type of data_comp_model can be Vector, Component, or TableModel.
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	public ExNode(Object name, Object data_comp_model) { this(name, data_comp_model, null); }

	/**
	Contruct empty node.
	set name, data, and table columns of the node
	@param name This name is shown as <code>ExNode</code> name.
	@param data_comp_model This displays data or component of this <code>ExNode</code>.
		The type of data_comp can be Vector, Component, or TableModel.
		<br>
		When data_comp_model is Vector, the <code>ExNode</code> use data.
		When data_comp_model is Component, the <code>ExNode</code> shows the component.
		When data_comp_model is TableModel, it is kept as the model of this node.
	@param columns This displays column information.
		When this column is null, default columns are used.
	@see #setData(java.util.Vector)
	@see #setArray(java.lang.Object[][])
	@see #setColumns(java.util.Vector)
	@see #setComponent(java.awt.Component)
	*/
	public ExNode(Object name, Object data_comp_model, Vector<TableColumn> columns) {
		// A null name becomes "Node".
		super(name == null ? "Node" : name);

		m_cols = columns;

		// Vector is tested first, and the cast does not check element types. Any other type leaves
		// all three fields null.
		if(data_comp_model instanceof Vector) { m_data = (Vector<Vector<Object>>) data_comp_model; }
		else if(data_comp_model instanceof Component) { m_comp = (Component) data_comp_model; }
		else if(data_comp_model instanceof TableModel) { m_model = (TableModel) data_comp_model; }
	}

	//return parent explorer.
	public JPVDataExplorer getExplorer() { return m_dad; }

	//update all UI of this and all descendants
	public void updateUI() {
		//this
		if(m_comp instanceof JComponent) { ((JComponent) m_comp).updateUI(); }

		//all decendants
		for(int i = 0; i < getChildCount(); i++) { ((ExNode) getChildAt(i)).updateUI(); }
	}

	//set parent explorer
	void setExplorer(JPVDataExplorer parent) {
		// Stops when the explorer is unchanged, which also skips subtrees already attached to it.
		if(m_dad == parent) { return; }

		m_dad = parent;

		//all childeren
		int i = getChildCount();
		// Children are attached before this node adopts default columns and sorts.
		while(i-->0) { ((ExNode) getChildAt(i)).setExplorer(parent); }

		//default table columns of explorer when none set
		if(m_cols == null) { m_cols = parent.m_defCols; }

		//tree sorting
		i = parent.getTreeSorting();
		// Tree sorting 0 means none and 1 means ascending; any other value sorts descending. Case
		// is always ignored here.
		if(i != 0) { sortDescendants(i==1, true); }
	}

	/**
	Set component of data_comp.
	<br>
	Note that the default columns of explorer are used if both component and columns are null.
	<br>
	@param component This is the component of this node.
	@see #ExNode(Object, java.lang.Object)
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getComponent()
	*/
	public void setComponent(Component component) {
		m_comp = component;
		if(m_dad != null && m_comp == null && m_cols == null) { m_cols = m_dad.m_defCols; }
	}

	/**
	Get component of this node.
	@return Return component of this node.
	@see #ExNode(Object, java.lang.Object)
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #setComponent(java.awt.Component)
	*/
	public Component getComponent() { return m_comp; }

	/**
	Get table vector of this node.
	@return Return table vector of this node.
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getRowCount()
	@see #getColumnCount()
	*/
	public Vector<Vector<Object>> getData() { return m_data; }

	/**
	Set a table vector to this node.
	<br>
	Let explorer know that explorer need to be updated because explorer was changed.
	<br>
	Note that the data was shown with columns.
	<br>
	@param data This table vector is used if the vector is not null.
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #setArray(java.lang.Object[][])
	*/
	public void setData(Vector<Vector<Object>> data) {
		m_data = data;
		fresh();
	}

	/**
	Set data array to this node.
	<br>
	Let explorer know that explorer need to be updated because explorer was changed.
	<br>
	Note that the data was shown with columns.
	<br>
	@param data This table array is used as table data.
		Elements of array should be one of these types, String, ImageIcon,
		and java.util.Date, java.util.Calendar, or other object.
		Order of the array element is row x column.
		This array is converted to Vector.<br>
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #setData(java.util.Vector)
	*/
	public void setArray(Object[][] data) { setData(makeVectors(data)); }


	//let explorer update self if has been set as selected node.
	void fresh() {
		if(m_dad == null) { return; }

		// Only the node the explorer table currently shows is refreshed.
		if(m_dad.m_table.m_node == this) { m_dad.m_table.fresh(); }
	}

	/**
	return column at <code>index</code>.
	<br>
	@param index of column.
	@return TableColumn, or null if <code>index</code> is out of range.
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumns()
	@see #getColumnCount()
	@see #setColumns(java.util.Vector)
	*/
	public TableColumn getColumnAt(int index) {
		if(m_cols == null || index < 0) { return null; }

		return index >=	m_cols.size() ? null : m_cols.elementAt(index);
	}

	/**
	return a vector of columns.
	<br>
	@return elements of a vector are of TableColumn
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumnAt(int)
	@see #setColumns(java.util.Vector)
	*/
	public Vector<TableColumn> getColumns() { return m_cols; }

	/**
	set a vector of columns.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data are shown with the data of this node.
	<br>
	@param columns of this ExNode
		Each element of this vector should be of TableColumn.
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumnAt(int)
	@see #getColumns()
	*/
	public void setColumns(Vector<TableColumn> columns) {
		m_cols = columns;
		fresh();
	}

	/**
	Set a column of this node.
	If this node has been selected in explorer, then the column is added to table in explorer.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with column added.
	<br>
	@param column this column is used for a column of table in this node.
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumnAt(int)
	@see #getColumns()
	*/
	public void addColumn(TableColumn column) {
		if(column == null) { return; }

		if(m_cols == null) { m_cols = new Vector<TableColumn>(); }
		if(m_dad != null && m_cols == m_dad.m_defCols) { m_cols = new Vector<TableColumn>(m_cols); }
		m_cols.addElement(column);

		// With a TableModel the column is only recorded; the explorer table is left as is.
		if(m_model != null) { return; }

		if(m_dad != null) {
			if(m_dad.getSelectedNode() == this) {
				m_dad.m_table.addColumn(column);
				fresh();
			}
		}
	}

	/**
	Add a column with <code>name</code> to this node.
	If this node has been selected in explorer, then the column is added to table in explorer.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with column added.
	<br>
	@param name name of the column.
	@return column was added with name
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumnAt(int)
	@see #getColumns()
	*/
	public TableColumn addColumn(String name) {
		// The new column's model index is the current column count. Example: with 3 columns it
		// reads element 3 of each row.
		int i = m_cols == null ? 0 : m_cols.size();

		TableColumn col = new TableColumn(i);
		col.setIdentifier(name == null ? "" : name );

		addColumn(col);
		return col;
	}

	/**
	Remove a column of this node.
	If this node has been selected in explorer, then the column is removed from table in explorer.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with column removed.
	<br>
	@return index of the removed column.
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	public int removeColumn() {
		if(m_cols == null) { return -1; }

		if(m_model != null) { return -1; }

		// Without an explorer nothing is removed and -1 is returned.
		if(m_dad != null) {
			int iCount = m_cols.size()-1;
			if(iCount < 0) { return -1; }

			if(m_dad.getSelectedNode() == this) {
				// Removed from the explorer table before truncation, while the same TableColumn is
				// still at hand.
				m_dad.m_table.removeColumn(m_cols.elementAt(iCount));
			}

			// The explorer's default vector is shared, so the node shortens its own copy.
			if(m_cols == m_dad.m_defCols) { m_cols = new Vector<TableColumn>(m_cols); }
			m_cols.setSize(iCount);
			fresh();
			return iCount;
		}
		return -1;
	}

	//renderer at column i
	ExTableRenderer rend(int index, boolean set) {
		if(m_cols == null) { return null; }
		if(index >= m_cols.size() || index < 0) { return null; }

		TableColumn c = getColumnAt(index);
		if(c == null) { return null; }

		TableCellRenderer r = c.getCellRenderer();
		if(r instanceof ExTableRenderer) { return (ExTableRenderer) r; }

		if (!set) { return null; }

		// Only the setters install a renderer. Any renderer that is not an ExTableRenderer, or no
		// renderer at all, is replaced.
		r = new ExTableRenderer(0);
		c.setCellRenderer(r);
		return (ExTableRenderer) r;
	}

	/**
	Get style of <code>index</code> column of this node.
	<br>
	@param index of column.
	@return style of column <code>i</code>.
		-1, if no style.
		Note that style is shown when table panel is.
	@see ExTableRenderer#getStyle
	@see #setColumnStyleAt(int, int)
	*/
	public int getColumnStyleAt(int index) {
		ExTableRenderer r = rend(index, false);
		return r == null ? -1 : r.getStyle();
	}

	/**
	Set style of <code>index</code> column of this node.
	<br>
	@param style of column.
	@param index of column.
	@see ExTableRenderer#setStyle
	@see #getColumnStyleAt(int)
	*/
	public void setColumnStyleAt(int style, int index) {
		// This does not call fresh().
		ExTableRenderer r = rend(index, true);
		if(r == null) { return; }

		r.setStyle(style);
	}

	/**
	Set color of <code>index</code> column of this node.
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	@param color of column.
	@param index of column.
	@see ExTableRenderer#setBackground(java.awt.Color)
	@see #getColumnColorAt(int)
	*/
	public void setColumnColorAt(Color color, int index) {
		ExTableRenderer r = rend(index, true);
		if(r == null) { return; }

		r.setBackground(color);
		fresh();
	}

	/**
	Get color of <code>index</code> column of this node.
	<br>
	@param index of column.
	@return color of column.
		null, if no color.
		Note that color is shown when table panel is.
	@see ExTableRenderer#getBackground
	@see #setColumnColorAt(java.awt.Color, int)
	@see #getColumnStyleAt(int)
	*/
	public Color getColumnColorAt(int index) {
		ExTableRenderer r = rend(index, false);
		return r == null ? null : r.getBackground();
	}


	/**
	Set dragability of columns of this node.
	<br>
	@param allow whether columns may be dragged. default: true.
	@see #getAllowDragColumns()
	*/
	public void setAllowDragColumns(boolean allow) {
		// Bit 8 set forbids dragging, so the zero default allows it.
		m_flags &= ~8;

		if(!allow) { m_flags |= 8; }
	}

	/**
	Get dragability of columns of this node.
	<br>
	@return draggable of columns or not. default: true.
	@see #setAllowDragColumns(boolean)
	*/
	public boolean getAllowDragColumns() {
		if((m_flags & 8) == 0) { return true; }

		return false;
	}


  /**
	return rows of data in this node.
	<br>
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getRowAt(int)
	@see #getData()
	@see #getColumnCount()
	*/
	public int getRowCount() { return m_data == null ? 0 : m_data.size(); }

	/**
	return columns in this node.
	<br>
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #getColumnAt(int)
	@see #getColumns
	@see #getRowCount
	*/
	public int getColumnCount() { return m_cols == null ? 0 : m_cols.size(); }

	/**
	Add a row vector data to this node.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with row added.
	<br>
	@param row a Vector of data of row
	@return index of added row in this node
	*/
	public int addRow(Vector<Object> row) {
		return insertRowAt(row, -1);
	}

	/**
	Insert a row vector at <code>index</code>.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with row added.
	<br>
	@param row is inserted at <code>index</code>
		When <code>index</code> is negative, this row is added at the end.
		When <code>index</code> is above size of rows, null rows are added before it.<br>
	@param index which this row is inserted at.
	@return index of this row in this node.
	@see #setRowAt(java.util.Vector, int)
	@see #removeRowAt(int)
	*/
	public int insertRowAt(Vector<Object> row, int index) {
		int i = 0;
		if(m_data == null) { m_data = new Vector<Vector<Object>>(); }

		i = m_data.size();
		// A negative index appends.
		if(index < 0) { index = i; }

		// Pads with null rows until the size reaches index. Example: 2 rows and index 5 add rows
		// 2, 3 and 4, then insert at 5. Afterwards i is one past the larger of the old size and
		// index.
		for(; i++ < index; ) { m_data.addElement(null); }

		m_data.insertElementAt(row, index);
		// Row images shift only when the icon vector reaches the insertion point; a shorter icon
		// vector has nothing at or after index to move. Padded rows get no image entries.
		if(m_icon == null || m_icon.size() < index || m_icon.size() > i) { fresh(); return index; }

		m_icon.insertElementAt(null, index); //insert a image for row.

		fresh();
		return index;
	}

	/**
	Remove a row vector data at <code>index</code>.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with row removed.
	<br>
	@param index of this row in this node.
	@return index of removed row.
		Removes the last row, if index is above size of rows.
		Return -1, which means nothing is removed.<br>
	@see #setRowAt(java.util.Vector, int)
	@see #insertRowAt(java.util.Vector, int)
	*/
	public int removeRowAt(int index) {
		if(m_data == null) { return -1; }

		// Indexes past the end remove the last row. On empty data this becomes -1 and nothing is
		// removed.
		if(index >= m_data.size()) { index = m_data.size()-1; }
		if(index < 0) { return -1; }

		m_data.removeElementAt(index);

		// The image at index is removed too, so later images stay with their rows.
		if(m_icon == null || m_icon.size() <= index) { fresh(); return index; }

		m_icon.removeElementAt(index);
		fresh();
		return index;
	}


	/**
	Set data Vector of a row at <code>index</code>.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	Note that data was shown with row set.
	<br>
	@param row is set at <code>index</code>.<br>
	@param index which this row is set at.<br>
	@see #removeRowAt(int)
	@see #insertRowAt(java.util.Vector, int)
	@see #getRowAt(int)
	*/
	public void setRowAt(Vector<Object> row, int index) {
		if(index < 0) { return; }

		if(m_data == null) { m_data = new Vector<Vector<Object>>(); }
		int i = m_data.size();

		// Pads until the size is index + 1 so that setElementAt is valid. Example: 2 rows and
		// index 4 add three nulls.
		for(; i++ <= index; ) { m_data.addElement(null); }

		m_data.setElementAt(row, index);
		fresh();
	}

	/**
	Get Vector of row at <code>index</code> in this node.
	@return a vector data of a row of <code>index</code>.
		When <code>index</code> exceeds number of data, return null.<br>
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #removeRowAt(int)
	@see #getData()
	@see #getComponent()
	@see #setRowAt(java.util.Vector, int)
	*/
	public Vector<Object> getRowAt(int index) {
		int i = 0;
		if(m_data == null) { return null; }

		i = m_data.size();
		if(index >= i || index < 0) { return null; }

		return m_data.elementAt(index);
	}

	/**
	return a Vector form rowArray.
	<br>
	@param rowArray of a row in which elements are data.
	@return a vector data of rowArray.
	@see #getRowAt(int)
	@see #getCellAt(int, int)
	@see #getData()
	@see #getComponent()
	@see #setRowAt(java.util.Vector, int)
	*/
	public Vector<Object> makeVector(Object[] rowArray) {
		Vector<Object> v = null;
		int i = -1, iLen = 0;

		if(rowArray != null) {
			iLen = rowArray.length;
			v = new Vector<Object>();
		}

		// A null array leaves iLen at 0, so the loop never reaches v and null is returned.
		for(; ++i < iLen; ) { v.addElement(rowArray[i]); }

		return v;
	}

	/**
	return a Vector form array of rows.
	<br>
	@param data
		table array which is used as table data.
		Elements of array should be one of these types, String, ImageIcon,
		and java.util.Date, java.util.Calendar, or other object.
		Order of the array element : row x column.
		This array is converted to Vector.<br>
	@return a vector data of the array.
	@see #getRowAt(int)
	@see #getCellAt(int, int)
	@see #getData()
	@see #getComponent()
	@see #setRowAt(java.util.Vector, int)
	*/
	public Vector<Vector<Object>> makeVectors(Object[][] data) {
		Vector<Vector<Object>> v = null;
		int i = -1, iLen = 0;

		if(data != null) {
			iLen = data.length;
			v = new Vector<Vector<Object>>();
		}

		// The same holds for a null table, so setArray(null) sets the data to null.
		for(; ++i < iLen; ) { v.addElement(makeVector(data[i])); }

		return v;
	}

	/**
	Get data at (<code>row</code>, <code>column</code>) in this node.
	<br>
	This calls getRowAt(<code>row</code>) and returns row.elementAt(<code>column</code>).
	@param row is row index.
	@param column is column index.
	@return a data object of (<code>row</code>, <code>column</code>).<br>
	@see #getRowAt(int)
	@see #setCellAt(java.lang.Object, int, int)
	@see #getData()
	*/
	public Object getCellAt(int row, int column) {
		Vector<Object> r = getRowAt(row);
		if(r == null || column < 0) { return null; }
		if(column >= r.size()) { return null; }

		return r.elementAt(column);
	}

	/**
	Set data at (<code>row</code>, <code>column</code>).
	data at (<code>row</code>, <code>column</code>) is set to cell.
	When <code>row</code> or <code>column</code> exceed data size, the data is padded with null.
	@param cell is set on an element of this array at (<code>row</code>, <code>column</code>).<br>
	@param row is of array index.
	@param column is of array index.
	@see #setRowAt(java.util.Vector, int)
	@see #getCellAt(int, int)
	@see #getData()
	*/
	public void setCellAt(Object cell, int row, int column) {
		int i;
		Vector<Object> r;

		if(column < 0 || row < 0) { return; }
		if(m_data == null) { m_data = new Vector<Vector<Object>>(); }

		//row
		i = m_data.size();

		// Same padding as setRowAt. A null row is then replaced by a new empty one and padded out
		// to the column. This method does not call fresh().
		for(; i++ <= row; ) { m_data.addElement(null); }

		r = m_data.elementAt(row);
		if(r == null) { m_data.setElementAt(r = new Vector<Object>(), row); }

		//column
		i = r.size();

		for(; i++ <= column; ) { r.addElement(null); }

		r.setElementAt(cell, column);
	}



	//::: FLAG methods :::

	/**
	Set showing flag about whether this node contains children nodes or not.
	@param show on table.
		When <code>show</code> is null, reset the setting. this node follows explorer property.
		<br>
		When <code>show</code> is true then the children are always shown.
		<br>
		When <code>"show"</code> is false then the children are never shown.<br>
	@see #getShowChildrenInTable()
	*/
	public void setShowChildrenInTable(Boolean show) {
		m_flags &= ~3;
		// Bits 0 and 1 encode the tri-state: 0 follows the explorer, 1 shows children, 2 hides
		// them.
		m_flags |= show == null ? 0 : show.booleanValue() ? 1 : 2;
	}

	/**
	if this node contains children nodes then the children is shown, return true.
	<br>
	@return whether this node contains children nodes or not.
		This contains tri-state decision such as null, true or false.
		If this is null, children showing is like explorer property.
	@see #setShowChildrenInTable(java.lang.Boolean)
	*/
	public Boolean getShowChildrenInTable() {
		return (m_flags & 3) == 0 ? null : new Boolean((m_flags & 1) == 1);
	}


	/**
	Get TableModel of this node.
	<br>
	@return model of table of this node.
	@see #setTableModel(javax.swing.table.TableModel)
	*/
	public TableModel getTableModel() { return m_model; }

	/**
	Set TableModel to this node.
	<br>
	@param model model of table of this node.
	@see #getTableModel()
	*/
	public void setTableModel(TableModel model) { m_model = model; }


	/**
	Set margin of first column when the first column is shared with tree.
	<br>
	@param width of margin at pixel, at most 255.
		When negative (default), the margin of explorer is used.<br>
	@see #getFirstColumnMargin()
	*/
	public void setFirstColumnMargin(int width) {
		// Bits 23 to 31 hold the margin: bit 23 marks it as set and bits 24 to 31 hold the width.
		// Clearing them first means a negative width falls back to the explorer's margin. The low
		// bits keep the other flags: 1 and 2 for showing children, 4 for read only, 8 for no
		// column drag.
		m_flags &= 0x007FFFFF;

		if(width < 0) { return; }
		if(width > 255) { width = 255; }

		// Example: width 10 gives 0x0A000000 | 0x00800000. A width of 128 or more makes m_flags
		// negative, which is why the getter masks after the shift.
		m_flags |= (width<<24) | 0x00800000;
	}

	/**
	Return margin of first column when the first column is shared with tree.
	<br>
	@return width of margin at pixel.
		When not set, the margin of explorer, or 0 without explorer.<br>
	@see #setFirstColumnMargin(int)
	@see JPVDataExplorer#getFirstColumnMargin()
	*/
	public int getFirstColumnMargin() {
		// An unset margin comes from the explorer, or is 0 when the node is detached.
		if((m_flags & 0x00800000) == 0) {
			return m_dad == null ? 0 : m_dad.getFirstColumnMargin();
		}

		// The shift is arithmetic, so the 0xFF mask undoes sign extension for widths above 127.
		return (m_flags >> 24) & 0x000000FF;
	}

	/**
	Set image of row at <code>row</code>.
	<br>
	Let explorer know that the explorer need to be updated because explorer was changed.
	<br>
	@param image
		This image is shown at table of ExTableCellRenderer.
	@param row index of row of this node.
	@see #getTableImageAt(int)
	*/
	public void setTableImageAt(ImageIcon image, int row) {
		// Nodes with a TableModel keep no row images.
		if(row < 0 || m_model != null) { return; }

		if(m_icon ==null) { m_icon = new Vector<ImageIcon>(); }

		int iLen = m_icon.size();
		// Pads the icon vector to row + 1 entries. Example: an empty vector and row 2 add three
		// nulls before the set.
		for(; iLen++ < row + 1; ) { m_icon.addElement(null); }

		m_icon.setElementAt(image, row);

		fresh();
	}

	/**
	Get image of row at <code>row</code>.
	<br>
	@param row index of row of this node.
	@return image of the row of <code>row</code>.
		Note that, the image is only for the ExTableCellRenderers.
	@see #setTableImageAt(javax.swing.ImageIcon, int)
	*/
	public ImageIcon getTableImageAt(int row) {
		if(row < 0 || m_model != null || m_icon == null) { return null; }
		if(m_icon.size() <= row) { return null; }

		return m_icon.elementAt(row);
	}

	/**
	Get images of rows contained at this ExNode, which are displayed in table.
	<br>
	@return a Vector of images of rows.
	@see #setTableImages(java.util.Vector)
	@see #setTreeImage(javax.swing.ImageIcon)
	*/
	public Vector<ImageIcon> getTableImages() { return m_icon; }

	/**
	Set a Vector of images of rows to this ExNode, which are displayed in table.
	<br>
	@param images ImageIcon vector.
		Note that, the images are only for the ExTableCellRenderers.
	@see #getTableImages()
	@see #setTreeImage(javax.swing.ImageIcon)
	*/
	public void setTableImages(Vector<ImageIcon> images) { m_icon = images; }


	/**
	Get an image which is connected to this ExNode.
	<br>
	@return image ImageIcon of node.
	@see #setTreeImage(javax.swing.ImageIcon)
	@see #getTableImages()
	*/
	public ImageIcon getTreeImage() { return m_treeIm; }

	/**
	Set an image which is connected to this ExNode.
	<br>
	@param image ImageIcon of node.
	@see #getTreeImage()
	@see #getTableImages()
	@see #setTableImages(java.util.Vector)
	*/
	public void setTreeImage(ImageIcon image) { m_treeIm = image; }

	/**
	Sort children of this node by names.
	@see #sortChildren(boolean, boolean, int)
	@see #sortDescendants()
	@see #sortDescendants(boolean, boolean)
	*/
	public void sortChildren() { sortChildren(true, true, -1); }

	/**
	Sort children of this node.
	@param ascend sort by ascending or not.
	@param caseOff igonore case or not.
	@param index number of selected node in children of this node.
	@return index of node after sorted.
	@see #sortChildren(boolean, boolean, int)
	@see #sortDescendants()
	@see #sortDescendants(boolean, boolean)
	*/
	public int sortChildren(boolean ascend, boolean caseOff, int index) {
		int iCom;
		String si, sii;

		int j = -1;
		int iLen = getChildCount();
		// Selection sort by name, working on the children vector directly, so parent links and
		// explorer stay as they are. The last child needs no pass.
		for(; ++j+1 < iLen; ) {
			//get first
			int i = j, ii = j;
			Object nj = children.elementAt(j);
			si = nj.toString(); if(caseOff) { si = si.toLowerCase(); }
			while(++ii < iLen) {
				//compare with next children
				sii = children.elementAt(ii).toString();
				if(caseOff) { sii = sii.toLowerCase(); }

				iCom = si.compareTo(sii);
				// Only a strictly better name replaces the pick, so ties keep the earlier child.
				if(iCom == 0 || ascend != iCom > 0) { continue; }

				si = sii;	i = ii;
			}

			//not moved so, continue
			if(i <= j) { continue; }

			// Keeps index pointing at the same child when that child takes part in the swap.
			if(index == i) { index = j; }
			else if(index == j) { index = i; }

			children.setElementAt(children.elementAt(i), j);
			children.setElementAt((TreeNode) nj, i);
		}

		// A negative or too large index returns the child count; sortDescendants passes -1 to get
		// it. Example: 4 children and index -1 give 4.
		return index < 0 || index > iLen ? iLen : index;
	}

	/**
	Sort children of this node and all the descendant ExNodes by names.
	@see #sortChildren()
	@see #sortChildren(boolean, boolean, int)
	@see #sortDescendants(boolean, boolean)
	*/
	public void sortDescendants() { sortDescendants(true, true); }

	/**
	Sort children of this node and all the descendant ExNodes.
	@param ascend sort by ascending or not.
	@param caseOff igonore case or not.
	@see #sortChildren()
	@see #sortChildren(boolean, boolean, int)
	@see #sortDescendants()
	*/
	public void sortDescendants(boolean ascend, boolean caseOff) {
    // Each level is sorted before its subtrees are visited.
    for(int i = sortChildren(ascend, caseOff, -1); i-- > 0; ) {
      ((ExNode) getChildAt(i)).sortDescendants(ascend, caseOff);
    }
  }

	/**
	insert new node to this node
	@see #ExNode()
	@see #ExNode(Object, Object)
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	@Override
	public void insert(MutableTreeNode child, int index) {
		// Anything but an ExNode, null included, is ignored.
		if(!(child instanceof ExNode) || child == null) { return; }
		// An out-of-range index appends instead of throwing.
		if(index < 0 || index > getChildCount()) { index = getChildCount(); }

		super.insert(child, index);

		// The child's subtree is attached to the explorer once it has joined this node.
		if(m_dad != null) { ((ExNode) child).setExplorer(m_dad); }
	}

	/**
	remove node from this node.
	@see #ExNode()
	@see #ExNode(Object, Object)
	@see #ExNode(Object, java.lang.Object, Vector)
	@see #add(javax.swing.tree.MutableTreeNode)
	*/
	@Override
	public void remove(int index) {
		// An out-of-range index removes the last child; with no children nothing happens.
		if(index < 0 || index >= getChildCount()) { index = getChildCount()-1; }
		if(index < 0) { return; }

		ExNode n = (ExNode) getChildAt(index);
		super.remove(index);

		if(n.m_dad == null) { return; }
		// Only the explorer's shared default columns are dropped; columns given to the node stay
		// with it.
		if(n.m_cols == n.m_dad.m_defCols) { n.m_cols = null; }
		n.m_dad = null;
	}

	/**
	Search a node having the name.
	@param name This is the name of an ExNode.
	@param index not used.
	@param caseOff Neglect case of letters.
	@return Return ExNode if found.
		Return null when ExNode was not found.
	@see #ExNode(Object, java.lang.Object, Vector)
	*/
	public ExNode search(String name, Dimension index, boolean caseOff) {
		int iCount;
		ExNode o;

		if(name == null) { return null; }

		if(caseOff) { name = name.toLowerCase(); }

		//compare name to my name
		if(name.compareTo(caseOff ? toString().toLowerCase() : toString()) == 0) { return this; }

		iCount = getChildCount();
		int i=-1; 
		while (++i < iCount) {
			o = ((ExNode) getChildAt(i)).search(name, index, caseOff);
			if (o != null) {
				return o;
			}
		}

		return null;
	}


	/**
	Sort Rows of table by first column.
	@see #sortData(boolean, boolean, int)
	@see #sortData(int, int)
	@see #sortData(boolean, boolean, int, boolean, boolean, int)
	*/
	public void sortData() {
		// The end index is inclusive, so an empty node passes -1 and nothing happens.
		sortCol(true, true, 0, 0, getRowCount()-1);
	}

	/**
	Sort Rows of table by specified column.
	@param ascend sort by ascending or not.
	@param caseOff igonore case or not.
	@param column of table.
	@see #sortData()
	@see #sortData(int, int)
	@see #sortData(boolean, boolean, int, boolean, boolean, int)
	*/
	public void sortData(boolean ascend, boolean caseOff, int column) {
		sortCol(ascend, caseOff, column, 0, getRowCount()-1);
	}

	/**
	Sort Rows of table by specified two columns.
	@param column1 first column of table.
	@param column2 second column of table.
	@see #sortData()
	@see #sortData(boolean, boolean, int)
	@see #sortData(boolean, boolean, int, boolean, boolean, int)
	*/
	public void sortData(int column1, int column2) {
		sortData(true, true, column1, true, true, column2);
	}

	/**
	Sort Rows of table by specified two columns.
	@param ascend1 sort by ascending or not.
	@param caseOff1 igonore case or not.
	@param column1 first column of table.
	@param ascend2 sort by ascending or not.
	@param caseOff2 igonore case or not.
	@param column2 second column of table.
	@see #sortData()
	@see #sortData(boolean, boolean, int)
	@see #sortData(int, int)
	*/
	public void sortData(boolean ascend1, boolean caseOff1, int column1, boolean ascend2, boolean caseOff2, int column2) {
		//sort by column1, then by column2 within rows of equal column1
		sortCol(ascend1, caseOff1, column1, 0, getRowCount()-1);
		// An invalid column2 leaves only the column1 order.
		if(column2 < 0 || column2 >= getColumnCount()) { return; }

		Object ci;
		int iLen = getRowCount()-1, i1 = 0;

		// Walks runs of rows whose column1 values match, using the same toString and case handling
		// as sortCol, and sorts each run by column2. i1 ends on the last row of the run, so
		// sortCol gets an inclusive range. Example: column1 a, a, b sorts rows 0..1 and then
		// stops, as row 2 is the last.
		for(int i=0; i<iLen; i=i1) {

			ci = getCellAt(i, column1);

			// From here ci is a String or null, which the cast in the comparison relies on.
			if(ci != null) { ci = ci.toString(); if(caseOff1) { ci = ((String) ci).toLowerCase(); } }

			for(; i1<iLen; i1++) {
				Object cii = getCellAt(i1+1, column1);

				if(ci  == null) {
					if(cii == null) { continue; }
				}
				else if(cii != null) { if(((String) ci).compareTo(caseOff1 ? cii.toString().toLowerCase() : cii.toString()) == 0) { continue; } }

				break;
			}

			if(i1 > i) { sortCol(ascend2, caseOff2, column2, i, i1); }
			// The next run starts just after the current one.
			i1++;
		}
	}

	//Sort Rows of table in range by specified column.
	synchronized void sortCol(boolean ascend, boolean caseOff, int column, int iStart1, int iEnd1) {
		// Column validity is checked against m_cols; cells past the end of a short row read as
		// null.
		if(column < 0 || column >= getColumnCount()) { return; }

		String s1 = null;
		// Selection sort over the inclusive range iStart1..iEnd1. Each pass finds the extreme
		// value in the rest of the range and swaps that row to i1. Values compare by toString(),
		// so "10" sorts before "9". Equal keys keep no guaranteed order.
		for(int iCom = 0, i, ii, i1=iStart1-1; ++i1 < iEnd1; ) {

			Vector<Object> row1 = m_data.elementAt(i=ii=i1);
			Object ci1 = getCellAt(i1, column);

			if(ci1 == null) {
				// In ascending order a null cell counts as smallest and stays. In descending order
				// the first later non-null row becomes the starting pick.
				if(ascend) { continue; }
				while(++ii <= iEnd1 && (ci1 = getCellAt(ii, column)) == null) { }
				// Only nulls remain, so the range is already in order.
				if(ci1 == null) { break; }
				i = ii;
			}
			if(ci1 != null) {
				//get smalest to first
				s1 = ci1.toString(); if(caseOff) { s1 = s1.toLowerCase(); }

				for(; ++ii <= iEnd1; ) {

					//get first smaller
					Object cii = getCellAt(ii, column);

					// In ascending order the first null found wins at once, so nulls gather at the
					// front.
					if(cii == null) { if(ascend) { i = ii; break; } }
					else {
						iCom = s1.compareTo(caseOff ? cii.toString().toLowerCase() : cii.toString());
						// Ties and values in the wrong direction leave the pick unchanged, so of
						// equal values the earliest stays chosen.
						if(iCom == 0 || ascend != iCom > 0) { continue; }
						i = ii; ci1 = cii;
						s1 = ci1.toString(); if(caseOff) { s1 = s1.toLowerCase(); }
					}
				}
			}
			if(i <= i1) { continue; }

			//move to first
			m_data.setElementAt(m_data.elementAt(i), i1);
			m_data.setElementAt(row1, i);

			// Row images travel with their rows. Each call to setTableImageAt pads the icon vector
			// and calls fresh().
			if(m_icon == null) { continue; }

			ci1 = getTableImageAt(i1);
			setTableImageAt(getTableImageAt(i), i1);
			setTableImageAt((ImageIcon) ci1, i);
		}
	}

	//copy columns to table of explorer
	protected void howBuildColumns() {
		if(m_dad == null) { return; }

		int ii = m_cols == null ? 0 : m_cols.size();
		// The node's own TableColumn objects are added, so the explorer table and the node share
		// them.
		for(int i = 0; i < ii; i++) { m_dad.m_table.addColumn(m_cols.elementAt(i)); }
	}

	//remove columns from table of explorer
	protected void howRemoveColumns() {
		if(m_dad == null) { return; }

		// Columns are removed from the last index down, so the indexes still to visit stay valid.
		// Any exception ends the loop silently and leaves the rest in place.
		int i = m_dad.m_table.getColumnCount();
		try {
			for(; --i >= 0; ) {
				m_dad.m_table.removeColumn(m_dad.m_table.getColumn(m_dad.m_table.getColumnName(i)));
			}
		}
		catch(Exception e) { }
	}

	/**
	same as toString().
	@see #setText(java.lang.String)
	@see #toString()
	*/
	public String getText() { return toString(); }

	/**
	set name of this,
	@see #getText()
	@see #toString()
	*/
	public void setText(String name) {
		if(name == null) { return; }

		// For a Vector user object, element 0 is the name and the other elements are kept.
		if(userObject instanceof Vector) {
			if(((Vector<String>) userObject).size() > 0) { ((Vector<String>) userObject).setElementAt(name, 0); }
			else { ((Vector<String>) userObject).addElement(name); }
		}
		else { userObject = name; }

		if(m_dad != null) { m_dad.reload(this); }
	}

	/**
	Get name of this.<br>
	@see #getText()
	@see #setText(java.lang.String)
	*/
	@Override
	public String toString() {
		// A Vector user object yields element 0, or "" when the vector is empty or element 0 is
		// null.
		if(userObject instanceof Vector) {
			Object o = null;
			if(((Vector<Object>) userObject).size() > 0) { o = ((Vector<Object>) userObject).elementAt(0); }
			return o == null ? "" : o.toString();
		}

		return super.toString();
	}

	/**
	 * Every cell follows the node-wide flag; row and column are not used.
	 */
	protected boolean isCellEditable(int row, int column) { return getEditable(); }

	/**
	set edit mode of this node
	True, editable. default is true.
	@see #getEditable()
	*/
	public void setEditable(boolean enable) {
		// Bit 4 set means read only, so the zero default is editable.
		if(enable) { m_flags &= ~4; }
		else { m_flags |= 4; }
	}

	/**
	get edit mode of this node.
	@see #setEditable(boolean)
	*/
	public boolean getEditable() {
		if((m_flags & 4) == 0) { return true; }
		return false;
	}
}
