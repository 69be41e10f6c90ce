package com.telnorio.swing.jsuite;

import com.telnorio.swing.jsuite.util.PVConvert;

import java.awt.Button;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * This class extends javax.swing.table.DefaultTableModel, and adds some
 * extra features. Like the parent, data is stored in vectors. As well,
 * row number and letter layouts have been added for the first column,
 * and methods have been added for sorting, searching, row tracking and
 * copying to the clipboard.
 *
 */
public class PVTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -1842059090624157510L;

	// Sort priorities
    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;
    public static final int TERTIARY = 2;

    // Automatic sort type
    public static final int AUTO = 0;

    // Sort events
    public static final int SORT_START = 16;
    public static final int SORT_END = 17;
    public static final int SORT_COL_START = 18;
    public static final int SORT_COL_END = 20;

    // Sort information, packed into a long (20 bits per priority)
    long m_sort;

    // Packed option flags
    int m_flags;
    /**
     * Follows its row through sort swaps and the null move, and is sent with SORT_END.
     */
    transient int m_foc = -1;         // Focus row (-1 = no focus)

    // Row tracking (so cells can be changed after sorting operations, etc)
    protected boolean m_rowTracking = false;
    /**
     * When true, a deleted row keeps its original number, later numbers are not shifted, and
     * addModRow logs each original row at most once.
     */
    protected boolean m_delRowPlaceHolder = true;
    /**
     * Element i is the original row number of current row i.
     */
    protected Vector<Integer> m_posVec;
    /**
     * Original row numbers logged as changed; with m_delRowPlaceHolder off, a number can appear
     * more than once.
     */
    protected Vector<Integer> m_modVec;

    /**
     * True only inside sortColumn, so rowSetAt does not log swaps.
     */
    protected transient boolean m_sorting = false;

    /**
     * Next tracking number for a new row; setRowTracking and setData reset it to the row count.
     */
    protected int m_nextFreeTrackRow = 0;


    /**
     * Identity hash of the row object last inserted or removed. It is set before the event fires,
     * so listeners can read it.
     */
    private int eventOccurDataKey;

    /**
     * Default constructor, with 8 rows and 5 columns.
     */
    public PVTableModel () {
        this(8, 5);
    }

    /**
     * Constructor that sets the default numbers of columns and rows.
     */
    public PVTableModel(int rows, int cols) {
        // The vectors only get a capacity; setColumnCount and setRowCount create the null
        // identifiers and null rows.
        this(new Vector(rows), new Vector(cols));
        setColumnCount(cols);
        setRowCount(rows);
    }

    /**
     * Constructor that sets the default column names and number
     * of rows.
     */
    public PVTableModel(Vector names, int rows) {
        this(new Vector(rows), names);
        setRowCount(rows);
    }

    /**
     * Constructor that sets data for rows and columns.
     */
    public PVTableModel(Object data[][], Object names[]) {
        this(convertToVector(data), convertToVector(names));
    }

    /**
     * Constructor that sets data for rows and columns. All other
     * constructors call this one in the end.
     */
    public PVTableModel(Vector data, Vector names) {
        // Set the defaults for attributes
        m_flags = 304;
        // Each sort level takes 20 bits. Bits 0-14 hold the column (32767 = unused), bit 15
        // ascending, and bits 16-18 the type. Level 0 starts at bit 0, level 1 at bit 20, level 2
        // at bit 40. -1 sets every level to column 32767, meaning no sort.
        m_sort = -1;
        setDataVector(data, names);
    }

    public void setDelRowPlaceHolder(boolean val){
        m_delRowPlaceHolder = val;
    }

    public boolean getDelRowPlaceHolder(){
     return m_delRowPlaceHolder;
    }

    /**
     * Turns tracking of inserted, modified or deleted rows on or off.
     * When rows are inserted or removed from the model, some of the original
     * rows get moved from their places. If row tracking is turned on, the 
     * model will track all changes made and keep a Vector of the original
     * row positions. This is necessary if the original data model is overwriting
     * an external data source, such as a database or a file, and this functionality
     * can also be used to "reset" the data edited by the user. Off by default.
     */
    public void setRowTracking (boolean tracking) {
        m_rowTracking = tracking;
        if (tracking) {
            // Existing entries are kept, identity entries are appended for extra rows, and entries
            // past the row count are dropped. Example: 3 entries and 5 rows adds 3 and 4.
            int i, rows = m_nextFreeTrackRow = getRowCount();
            if (m_posVec == null) {
                m_modVec = new Vector();
                m_posVec = new Vector();
            }
            if (rows > (i = m_posVec.size())) {
                for ( ; i < rows; i++) {
                    // Remember: m_posVec[i] is where row i once was
                    m_posVec.addElement(i);
                }
            }
            if (rows < i) {
                for ( ; i > rows; i--) {
                    m_posVec.removeElementAt(i - 1);
                }
            }
        }
    }

    /**
     * Returns the state of tracking of inserted, modified or deleted rows.
     */
    public boolean getRowTracking() {
        return m_rowTracking;
    }

    public void setPosVec(Vector<Integer> vec){
        m_posVec = vec;
    }

    public Vector<Integer> getPosVec(){
     return m_posVec;
    }

    public void setModVec(Vector<Integer> vec){
        m_modVec = vec;
    }

    public Vector<Integer> getModVec(){
     return m_modVec;
    }

    /**
     * Get the original (starting) row number of a row, if row tracking
     * is on. If not, or if the row doesn't exist, -1 is returned.
     *
     * @param row
     *          The current position of the row.
     */
    public int getOriginalRow (int row) {
        if (m_rowTracking && (row >= 0) && (row < m_posVec.size()))
            return m_posVec.elementAt(row);
        else
            return -1;
    }

    /**
     * Get the new position of a row on the table (rows can be moved
     * around if the model is sorted, etc). No checking is done for if 
     * row tracking is on.
     *
     * @param row
     *          The original position of the row.
     */
    public int getNewPos (int row) {
        // Throws NullPointerException if m_posVec was never created. Returns -1 when no current
        // row has that original number.
        return m_posVec.indexOf(row);
    }

    /**
     * Logs a row as "modified", so it will be updated, or reinserted, 
     * etc, on reconciliation with external data sources by user code.
     *
     * @param row
     *          The new (current) position of the row.
     */
    public void addModRow (int row) {
        // The original number is stored so the log survives later moves; with tracking off it is
        // -1.
        Integer i = new Integer(getOriginalRow(row));
        // Duplicates are suppressed only when deleted rows keep their place.
        if ((m_delRowPlaceHolder) && (m_modVec.contains(i))){
            return;
        } 
        m_modVec.addElement(i);       
    }

    public void setNextFreeTrackRow(int row){
        m_nextFreeTrackRow = row;
    }

    public int getNextFreeTrackRow(){
     return m_nextFreeTrackRow;
    }

    /**
     * Defines how the first column appears on a table. It can be a normal
     * column, contain row numbers, or letters. A redraw is forced, it should
     * either not be called very often or be called when the table is
     * not visible if speed is critical.
     */
    public void setFirstColumnStyle (int style) {
        // The two low bits hold the style: 1 shows row numbers and 3 shows letters (see
        // getValueAt). Bit 0, set in both of those, also makes getCell and setCell shift columns
        // by one. Style 2 only makes column 0 a read-only Button column.
        m_flags = (m_flags & ~3) | (style & 3);
        fireTableStructureChanged();
    }

    /**
     * Gets currently set layout of first column.
     */
    public int getFirstColumnStyle () {
        return (m_flags & 3);
    }

    /**
     * Sets table rows to a new set of data. The current data is
     * discarded.
     *
     * @param data
     *          Vector with new data for each row.
     */
    public void setData (Vector data) {
        // The given vector is used as is. The event reports that all row data changed.
        dataVector = (data == null) ? new Vector() : data;
        fireTableDataChanged();
        // Under tracking, every row gets an identity number and is logged as modified.
        if (m_rowTracking){
            m_posVec = new Vector();
            m_modVec = new Vector();

            for (int i=0;i<dataVector.size();i++){
                m_posVec.addElement(i);
                m_modVec.addElement(new Integer(i));
            }
            m_nextFreeTrackRow = dataVector.size();
        }
    }

    /**
     * Sets data for columns and rows. All current data is discarded.
     */
    public void setDataVector (Vector data, Vector names) {
        columnIdentifiers = (names == null) ? new Vector() : names;
        // Columns are announced before rows are set, so listeners rebuild columns first.
        fireTableStructureChanged();
        setData(data);
    }

    /**
     * Sets the number of columns in the model. New columns have null
     * identifiers.
     */
    public void setColumnCount(int count) {
        int old = getColumnCount();
        if (count >= 0 && count != old) {
            if (count >= old) {
                // New identifiers are null, which getColumnName shows as letters.
                while (old++ < count) {
                    colAdd(null);
                }
            } else {
                // Only the identifiers are truncated; row vectors keep their extra cells.
                colSetSize(count);
            }
            fireTableStructureChanged();
        }
    }

    /**
     * Set the number of rows in the model.
     *
     * @param count
     *          The new number of rows.
     */
    public void setRowCount(int count) {
        int i, old = getRowCount();
        if (count >= 0 && count != old) {
            if (count >= old) {
                // Adds count - old null rows; for example, old 3 and count 5 add rows 3 and 4.
                // Null rows read as all-null cells, and setCell creates the row vector on first
                // write.
                for (i = old; i++ < count; ) {
                    rowAdd(null);
                }
                fireTableRowsInserted(old, count - 1);
            } else {
                // Under tracking, rowSetSize logs each removed row.
                rowSetSize(count);
                fireTableRowsDeleted(count, old - 1);
            }
        }
    }

    /**
     * Implements a deprecated method of javax.swing.table.DefaultTableModel
     */
    public void setNumRows(int count) {
        setRowCount(count);
    }

    /**
     * Adds a column to the model. The new column will have the identifier
     * name, and its cells are left empty.
     */
    public void addColumn(Object name) {
        addColumn(name, (Vector) null);
    }

    /**
     * Adds a column to the model. The new column will have the identifier of
     * name. Every cell value in the column will be set to the value
     * in the Vector, if not null.
     */
    public void addColumn(Object name, Vector data) {
        int i, iRows, iCols = getColumnCount();
        colAdd(name);
        if (data != null) {
            i = data.size();
            iRows = getRowCount();
            // Data items beyond the row count are ignored; no rows are added here.
            if (iRows > i) { // Fewer data items than rows: only fill what we have
                iRows = i;
            }
            // iCols is the column count before colAdd, that is, the new column's index.
            for (i = -1; ++i < iRows; ) {
                setValueAt(data.elementAt(i), i, iCols);
            }
        }
        fireTableStructureChanged();
    }

    /**
     * Adds a column to the model. The new column will have the identifier of
     * name. Data-array-in-a-vector version.
     */
    public void addColumn(Object name, Object[] data) {
        addColumn(name, convertToVector(data));
    }

    /**
     * Adds a row to the end of the model.
     */
    public void addRow(Vector data) {
        insertRow(-1, data);
    }

    /**
     * Adds a row to the end of the model.
     */
    public void addRow(Object[] data) {
        insertRow(-1, convertToVector(data));
    }

    /**
     * Inserts a row at the given position. A negative position appends the
     * row, and positions past the end are padded with empty rows.
     * The Object[] version redirects here via the convertToVector method.
     */
    public void insertRow(int fRow, Vector data) {
        int iNum = getRowCount();
        if (fRow < 0) {
            fRow = iNum; // default position is at the end
        }
        // Example: 3 rows and fRow 5 add null rows 3 and 4, then insert at 5. Each added row gets
        // its own insert event.
        while (iNum++ < fRow) { // If position is > # of rows, pad leading rows
            rowAdd(null);
            fireTableRowsInserted(iNum - 1, iNum - 1);
        }
        rowInsAt(data, fRow); // null works just fine
        // Set before the event so listeners see the new key.
        eventOccurDataKey = System.identityHashCode(data);
        fireTableRowsInserted(fRow, fRow);
    }

    /**
     * Inserts a row at the given position, converting the array to a Vector.
     */
    public void insertRow(int fRow, Object data[]) {
        Vector dataVector = convertToVector(data);
        eventOccurDataKey = System.identityHashCode(dataVector);
        insertRow(fRow, dataVector);
    }

    /**
     * Removes a row from the model. Indices past the end remove the last row.
     */
    public void removeRow(int row) {
        int iNum = getRowCount();
        if (row >= iNum) {
            // An index past the end removes the last row; on an empty model row becomes -1 and
            // nothing happens.
            row = iNum - 1;
        }
        if (row >= 0) {
            // Taken before rowDelAt removes the row.
            eventOccurDataKey = System.identityHashCode(getDataVector().get(row));

            rowDelAt(row);
            fireTableRowsDeleted(row, row);

        }
    }

    /**
     * Set data for a given row.
     *
     * @param data
     *          Object with the row data.
     * @param row
     *          Row index.
     */
    public void setRowData(Object data, int row) {
        if (row >= 0) {
            int i = getRowCount();
            // Pads with null rows up to row before replacing it.
            if (i <= row) {
                int old = i;
                while (i++ <= row) {
                    rowAdd(null);
                }
                fireTableRowsInserted(old, row);
            }
            // Replaces the whole row. getRowData casts rows to Vector, so data must be a Vector or
            // null.
            rowSetAt(data, row);
            fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Get data for a given row.
     *
     * @param row
     *          Row of interest.
     * @return
     *          Vector with data for row, excluding the first column.
     */
    public Vector<Object> getRowData (int row) {
        // Returns the stored vector itself; changes to it alter the model without any event.
        return (row < getRowCount() && row >= 0) ? (Vector) rowAt(row) : null;
    }

    /**
     * Get a cell value from the internal array.
     *
     * @param row
     *          Row with cell.
     * @param col
     *          Column for data.
     * @return
     *          The cell value, null for errors.
     */
    public Object getCell(int row, int col) {
        Vector r = getRowData(row);
        if (r != null) {
            // With bit 0 set, column 0 is generated, so view column c reads stored cell c - 1.
            // View column 0 reads index -1 and gives null.
            col -= (m_flags & 1);
            // Short rows read as null past their last cell.
            return (col < r.size() && col >= 0) ? r.elementAt(col) : null;
        } else {
            return null;
        }
    }

    /**
     * Sets a cell value in the internal array.
     *
     * @param data
     *          The new cell data.
     * @param row
     *          Row with cell.
     * @param col
     *          Column for data.
     */
    public boolean setCell(Object data, int row, int col) {
        // Same shift as getCell; writing view column 0 of a numbered or lettered table gives -1
        // and returns false.
        col -= (m_flags & 1);
        if (row >= 0 && col >= 0) {
            if (row >= getRowCount()) {
                // Writing past the last row grows the model and fires an insert event.
                setRowCount(row + 1);
            }
            Vector r = null;
            if ((r = (Vector) rowAt(row)) == null) {
                r = new Vector(col + 1);
                rowSetAt(r, row);
            }
            int i = r.size();
            // Pads the row with nulls so that index col exists.
            while (i++ <= col)
                r.addElement(null);
            Object oldval = r.elementAt(col);
            r.setElementAt(data, col);
            if (m_rowTracking) {
            // A null old value counts as "", so writing "" into an empty cell, or writing an equal
            // value, is not logged.
            if (oldval == null) oldval = "";
              if (!oldval.equals(data)){
                addModRow(row);
              }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the data in a given column. The data array is created by this function,
     * and discarding it will allow the garbage collector to take care of the object.
     *
     * @param index
     *              Column index.
     * @param start
     *              First row to get data from.
     * @param end
     *              Last row to include.
     * 
     * @return Object array of data. 
     */
    public Object[] getColumnData(int index, int start, int end) {
        // Both ends are included. end = start - 1 gives an empty array; an end further below start
        // throws NegativeArraySizeException.
        Object[] c = new Object[end - start + 1];
        // i keeps the first row while start walks to end, so c[0] is row start.
        for (int i = start; start <= end; ) {
            c[start - i] = getCell(start++, index);
        }
        return c;
    }
    
    /**
     * Set data in a given column
     * 
     */
    public void setColumnData(Object[] data, int index, int start, int end) {
    	// data is indexed by row number, not by offset from start, so it needs at least end + 1
    	// elements. setCell fires nothing, so one data-changed event covers the range.
    	start--;
        while (++start <= end) {
            setCell(data[start], start, index);
        }
        fireTableDataChanged();
    }

    /**
     * Moves a contiguous bunch of rows to another position.
     *
     * @param start
     *          Starting row for block to be moved.
     * @param end
     *          Last row to be moved, it has to be on or after start, or
     *          it will change to the same as start.
     * @param toIndex
     *          Final row position for starting row.
     */
    public void moveRow(int start, int end, int toIndex) {
        int i = getRowCount();
        if (start < 0) {
            start = 0;
        }
        if (end >= i) {
            end = i - 1;
        }
        if (end < start) {
            end = start;
        }
        if (toIndex < 0) {
            toIndex = 0;
        }
        if (toIndex > i) {
            toIndex = i;
        }
        if (start < i) {
            // A toIndex within start..end+1 leaves the block where it is.
            if (toIndex >= start && toIndex <= end + 1) { // already in place
            ;
            } else {
                // Example: rows A B C D E, moving 0..1 to 4, gives C D A B E; the block lands
                // before the row that was at toIndex. Moving 3..4 to 0 gives D E A B C.
                while (start <= end) {
                    // Remember: we are always moving the last row
                    Object current = rowAt(end);
                    rowDelAt(end);
                    // Moving down, removing the last block row shifts later rows up, so end and
                    // toIndex drop by one. Moving up, the remaining block rows shift down instead,
                    // so start rises.
                    if (toIndex > start) {
                        end--;
                        toIndex--;
                    }
                    else {
                        start++;
                    }
                    // Under row tracking, the reinserted row gets a fresh tracking number, and
                    // both the removal and the insert are logged.
                    rowInsAt(current, toIndex);
                }
                fireTableDataChanged();
            }
        }
    }

    /**
     * Sets how automatic class types for the columns should be determined.
     * 0 disables it, 1 uses the value in the first row, and 2 or more
     * uses the first non-null value of the column.
     *
     * @param style  The automatic column class style.
     */
    public void setAutoColumnClass (int style) {
        // Style masked to 0-3 and stored in bits 8-9.
        m_flags = (m_flags & ~0x300) | ((style & 3) << 8);
    }

    /**
     * Determines if the class types of the columns are automatically
     * determined based on the elements of the column.
     * 
     * @see PVTableModel#setAutoColumnClass 
     */
    public int getAutoColumnClass () {
        return (((m_flags >> 8) & 3));
    }

     /**
     * Sets the maximum sort levels, up to 3.
     *
     * @param columns
     *          Maximum sort levels.
     */
    public void setMaxSortDepth(int columns) {
        // Masked to 0-3 and stored in bits 4-5; 0 disables sortToggle.
        m_flags = (m_flags & ~0x30) | ((columns & 3) << 4);
    }

    /**
     * Returns the maximum sort levels for the model.
     */
    public int getMaxSortDepth() {
        return ((m_flags) >> 4) & 3;
    }

    /**
     * Sets whether a column toggled as primary may be moved to the top
     * sort priority.
     *
     * @param enable
     *          Enables primary priority change.
     */
    public void setAllowChangeSortPriority(boolean enable) {
        // Bit 0x40 is inverted: set means disallowed, so clear flags allow the change.
        m_flags |= 0x40;
        if (enable) {
            m_flags &= ~0x40;
        }
    }

    /**
     * Gets the current state for set change priority level.
     */
    public boolean getAllowChangeSortPriority() {
        if ((m_flags & 0x40) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets whether the primary sort should place nulls at the end
     * (not the beginning). Off by default.
     *
     * @param enable
     *          True: enables placing nulls at the end when sorting.
     */
    public void setSortingNulls(boolean enable) {
        // 0x800 only records the choice; sort() copies it to 0x1000 for the primary level.
        m_flags &= ~0x800;
        if (enable) {
            m_flags |= 0x800;
        }
    }

    /**
     * Gets the current state for sort nulls (as in put nulls at the end)
     */
    public boolean getSortingNulls() {
        if ((m_flags & 0x800) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets which text sort type is chosen when the type of a column is
     * detected automatically. On by default.
     *
     * @param enable
     *          True: text columns use the case sort type.
     *          Doesn't have any effect on numbers, dates, or booleans.
     */
    public void setSortingCaseOn(boolean enable) {
        // Bit 0x400 is inverted: set means off. Detected text columns get type 1 when on and 2
        // when off.
        m_flags |= 0x400;
        if (enable) {
            m_flags &= ~0x400;
        }
    }

    /**
     * Gets the current state for sort case.
     *
     * @return 
     *          True: text columns use the case sort type when the type
     *          is detected automatically. Doesn't have any effect 
     *          on numbers, dates, or booleans.
     */
    public boolean getSortingCaseOn() {
        if ((m_flags & 0x400) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets whether an event should be fired when the sort of each
     * column starts. This can be used for communication of changes to 
     * the outside world whenever the sort algorithm moves rows.
     *
     * @param enable
     *          Sets events firing.
     */
    public void setFireSort(boolean enable) {
        m_flags &= ~8;
        if (enable) {
            m_flags |= 8;
        }
    }

    /**
     * Gets the current state for fire sort.
     */
    public boolean getFireSort() {
        if ((m_flags & 8) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the columns used in sorting. 
     * 
     * @return returns an array with 3 elements. Each element is one of the
     * sort levels, 0 = primary, 1 = secondary, 2 = tertiary. The number assigned
     * is the column index, or -1 if the level is not used.
     */
    public int[] getSortColumns () {
        int list[] = new int[3], i = -1;
        while (++i < 3) {
            // 32767 marks an unused level and is reported as -1.
            if ((list[i] = ((int) (m_sort >> (20 * i))) & 0x7fff) == 32767) {
                list[i] = -1;
            }
        }
        return list;
    }
    
    /**
     * if priority set is ascending
     */
    public boolean isAscending (int priority) {
    	if (((m_sort >> (priority * 20)) & 0x8000L) != 0) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Locates a column among the sort levels and returns whether the sort
     * for it is ascending.
     *
     * @param column
     *          Column index.
     * @return
     *          -1 = descending, 1 = ascending, zero: no such column.
     */
    public int getSortingAt (int column) {
        int i = -1, c;
        while (++i < 3) {
            if (((c = ((int) (m_sort >> (20 * i)))) & 0x7fff) == column) {
                // Bit 15 clear means descending.
                return ((c & 0x8000) == 0) ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Sets the sort columns for the three priorities, all ascending and
     * with automatic type detection.
     */
    public void setSortColumns (int primary, int secondary, int tertiary) {
        setSortingAt(primary, 0, true, AUTO);
        setSortingAt(secondary, 1, true, AUTO);
        setSortingAt(tertiary, 2, true, AUTO);
    }

    /**
     * Sets sorting information for a given sort level.
     *
     * @param column
     *          Column index, can be -1 (no column) or 0 to 32766.
     * @param priority
     *          Priority level. 0 is primary, 1 is secondary, 2 is tertiary.
     * @param ascending
     *          If true, is ascending sort. False means descending sort.
     * @param type
     *          Defines the sort type used for this column. If set to AUTO
     *          (zero) it is automatically determined.
     */
    public void setSortingAt (int column, int priority, boolean ascending, int type) {
        if (priority >= 0 && priority < 3) {
            // 1048575 is 0xfffff, the 20 bits of one level.
            m_sort &= ~(1048575L << (20 * priority)); // Erase original stuff
            // Example: column 2, priority 1, ascending, type 3 packs to 2 | 0x8000 | 3 << 16 =
            // 0x38002, then shifts left by 20. A column of -1 masks to 32767, marking the level
            // unused.
            m_sort |=  (((long) (column & 0x7fff | (ascending ? 32768 : 0) 
            | ((type & 7) << 16))) << (20 * priority)); // Add the new stuff in
        }
    }

    /**
     * Sorts the model using the current sort specifications. Levels beyond
     * the maximum sort depth are cleared first.
     */
    public void sort() {
        int i, j, k, l;
        // Clear levels beyond the maximum sort depth
        l = getMaxSortDepth() - 1; // Zero root
        // Filling a level with ones sets its column to 32767, which the sort skips. For example,
        // depth 1 clears levels 1 and 2.
        while ((++l) < 3) {
            m_sort |= (1048575L << (20 * l));
        }
        // Unpack the three sort levels
        i = (int) m_sort;
        j = (int) (m_sort >> 20);
        k = (int) (m_sort >> 40);
        sort(i & 0x7fff, (i & 0x8000) != 0, (i >> 16) & 7, 
        j & 0x7fff, (j & 0x8000) != 0, (j >> 16) & 7, 
        k & 0x7fff, (k & 0x8000) != 0, (k >> 16) & 7);
    }

    public boolean sortToggle(int column, boolean primary) {

        int iMax, iCol, i = -1;
        // A depth of 0 disables toggling entirely.
        if ((iMax = getMaxSortDepth()) == 0) { // Early exit in case no sort
            return false;
        }

        // Find out if this column is being used by the model and toggle it
        while (++i < iMax) {
            if (((iCol = ((int) (m_sort >> (20 * i))) & 0xfffff) & 0x7fff) == column) {
                if ((iCol & 0x8000) == 0) {
                    m_sort |= 32768L << (20 * i);
                } else {
                    m_sort &= ~(32768L << (20 * i));
                }
                break;
            } else {
                if ((iCol & 0x7fff) == 32767) { // No such column, use empty spot
                    // The column enters with bit 15 and the type bits clear: descending, automatic
                    // type.
                    m_sort = (m_sort & ~(1048575L << (20 * i))) | ((long) column << (20 * i));
                    break;
                }
            }
        }

        if (primary && getAllowChangeSortPriority()) {
            // Primary sort changes always
            if (i != 0) { // We are not already on top
                if (i == 1) { // Easier to handle as a simple swap
                    // Clears levels 0 and 1 and moves the old level 0 into level 1; the column's
                    // own level-1 entry is dropped.
                    m_sort = (m_sort & ~0xffffffffffL) | ((m_sort & 0xfffffL) << 20);
                } else {
                    // Every level moves up one, leaving level 0 empty. The old level 2 moves to
                    // bits 60 and above, which are never read.
                    m_sort <<= 20;
                }
                // The column becomes primary with the ascending bit clear and automatic type,
                // whatever direction it had before.
                m_sort |= (long) column; // Insert current column
            }
        } else if (i == iMax) { // No empty spots available
            return false;
        }
        sort();
        return true;
    }

    /**
     * Compares two variables of same type.
     * 
     * @param ob1
     *             Data to be compared.
     * @param ob2
     *             Data to be compared.
     * @param type
     *             Sort type of the data.
     *
     * @return returns 1 if ob1 > ob2, -1 if ob1 < ob2 and 0 if both data are equal
     * or the type is not supported. A null is smaller than any non-null value.
     */
    protected int comp (Object ob1, Object ob2, int type) {
        // Nulls go to the beginning
        if (ob1 == null) {
            return ob2 == null ? 0 : -1;
        }
        if (ob2 == null) {
            return 1;
        }
        if (type <= 2) {
            // Text types compare by toString; the result can be any int, and callers use only its
            // sign.
            return ob1.toString().compareTo(ob2.toString());
        } else if (type <= 4) {
            // Values of the wrong class throw ClassCastException; sort and search pass them
            // through PVConvert.convert first.
            double d1 = ((Number) ob1).doubleValue();
            double d2 = ((Number) ob2).doubleValue();
            return (d1 == d2) ? 0 : (d1 > d2 ? 1 : -1);
        } else if (type == 6) {
            long l1 = ((Date) ob1).getTime();
            long l2 = ((Date) ob2).getTime();
            return (l1 == l2) ? 0 : (l1 > l2 ? 1 : -1);
        } else if (type == 7) {
            boolean b1 = (boolean) ((Boolean) ob1);  // autoboxing
            boolean b2 = (boolean) ((Boolean) ob2);
            // false sorts before true.
            return (b1 == b2) ? 0 : (b1 ? 1 : -1);
        } else {
            // Type 5 and types above 7 compare as equal.
            return 0;
        }
    }

    /**
     * Sorts the model using the columns and column types specified. Rows
     * equal in the first column are sorted by the second, and rows equal
     * in both by the third.
     * 
     * @param col1, col2, col3
     *          Column to sort by. Pass -1 to indicate no sort by this level.
     * @param asc1, asc2, asc3
     *          Ascending or descending. If true, means ascending.
     * @param type1, type2, type3
     *          Sort types of each column. Pass zero to force algorithm to detect
     *          the type of each column.
     */
    public void sort (int col1, boolean asc1, int type1, int col2, boolean asc2, int type2,
    int col3, boolean asc3, int type3) {
        int i, j, k;

        // SORT_START travels in the event's type field, where listeners tell it apart from the
        // standard INSERT, UPDATE and DELETE types through getType.
        fire( -1, -1, col1, SORT_START);

        i = 0;
        j = 0;
        k = getRowCount() - 1; // Last row

        // Sort by column 1
        if (col1 >= 0 && col1 < 32767) {
            // Place nulls at the end of this column if sorting nulls is on
            m_flags |= (m_flags << 1) & 0x1000;
            // The returned type is the one actually used, so grouping below compares values
            // exactly as the sort did.
            type1 = sortColumn(col1, asc1, type1, 0, k);
            m_flags &= ~0x1000;
        }

        // Sort by column 2
        if (col2 >= 0 && col2 < 32767) {
            // Walks groups of consecutive rows that are equal in col1; i..j is one group. Only
            // groups of two or more rows are sorted again by col2 and col3.
            while (i < k) {
                Object o = PVConvert.convert(getCell(i, col1), type1);
                // Extend j over the rows equal to row i in the first column
                while (j < k && comp(o, PVConvert.convert(getCell((j + 1), col1), type1), type1) == 0) {
                    j++;
                }
                if (j > i) {
                    // type2 keeps the type detected in the first group, so later groups skip
                    // detection.
                    type2 = sort2Columns(col2, asc2, type2, col3, asc3, type3, i, j);
                }
                i = ++j;
            }
        }
        // The focus row, as moved by the sort, is sent in the event's first-row field.
        fire(m_foc, -1, col1, SORT_END);
    }

    /**
     * Internally called when two columns must be sorted between rows i and k.
     * All the parameters are passed from the 3 Columns version.
     */
    public int sort2Columns (int col1, boolean asc1, int type1, int col2, boolean asc2, int type2,
    int i, int k) {
        int j;
        // Sort by first column of the two
        type1 = sortColumn(col1, asc1, type1, i, k);
        // Now, sort among equal rows
        if (col2 >= 0 && col2 < 32767) {
            j = i;
            while (i < k) {
                Object o = PVConvert.convert(getCell(i, col1), type1);
                // Extend j over the rows equal to row i in the first column
                while (j < k && comp(o, PVConvert.convert(getCell((j + 1), col1), type1), type1) == 0) {
                    j++;
                }
                if (j > i) {
                    type2 = sortColumn(col2, asc2, type2, i, j);
                }
                i = ++j;
            }
        }
        return type1;
    }

    /**
     * Selection sort for one column between the str and end rows.
     *
     * @param column
     *          Column to be sorted.
     * @param ascending
     *          Is sort ascending?
     * @param type
     *          Sort type; zero detects it from the column data.
     * @param str
     *          Starting row for the sorting interval.
     * @param end
     *          Ending row for the sorting interval.
     * @return
     *          The sort type used.
     */
    public int sortColumn (int column, boolean ascending, int type, int str, int end) {
        if (str != end) {
            if (getFireSort()) {
                fire(str, end, column, SORT_COL_START);
            }

            // While this is true, rowSetAt does not log each swap as a modification; the tracking
            // positions are swapped in m_posVec below instead.
            m_sorting = true;

            int i, ii, j = str;
            // Passing str-- hands getColumnData the first row and leaves str one below it; j keeps
            // the first row, so col[r - j] holds the converted value of row r throughout.
            Object ci, cii, col[] = getColumnData(column, str--, end);

            // Convert the column values once to the sort type, detecting it if needed
            i = end - str;

            // Scanning runs from the last row up, and the first non-null value met fixes the
            // detected type. With mixed classes, the bottom-most non-null cell decides.
            while (i-- > 0) {
                ci = col[i];
                if (type == 0 && ci != null) {
                    if (ci instanceof Number) {
                        type = 3;
                    } else if (ci instanceof Date) {
                        type = 6;
                    } else if (ci instanceof Boolean) {
                        type = 7;
                    } else {
                        type = (getSortingCaseOn()) ? 1 : 2;
                    }
                }
                col[i] = PVConvert.convert(col[i], type);
            }
            int iCom = 0;

            while ((++str) < end) {
                // Find the row that belongs at position str
                i = ii = str;
                ci = cii = col[str - j];
                while ((++ii) <= end) {
                    cii = col[ii - j];
                    iCom = comp(ci, cii, type);
                    // Ascending, a later value replaces the candidate only when strictly smaller;
                    // descending, only when strictly larger. Equal values keep the earlier row as
                    // the candidate.
                    if (iCom != 0 && (ascending == (iCom > 0))) {
                        i = ii;
                        ci = cii;
                    }
                }
                // If i == str, row already in place; else, swap rows i and str
                if (i > str) {
                    // Only slot i needs the value from str; slot str is never read again because
                    // str only moves forward.
                    col[i - j] = col[str - j];
                    cii = rowAt(str);
                    // Tracking numbers travel with their rows, so getOriginalRow still answers for
                    // a moved row.
                    if (m_rowTracking) {
                        Object obj = m_posVec.elementAt(str);
                        m_posVec.setElementAt(m_posVec.elementAt(i), str);
                        m_posVec.setElementAt((Integer) obj, i);
                    }
                    rowSetAt(rowAt(i), str);
                    rowSetAt(cii, i);
                    // Keep the focus on the same row
                    if (m_foc == i) {
                        m_foc = str;
                    } else if (m_foc == str) {
                        m_foc = i;
                    }

                }
            }

            // Move the leading null rows to the end when nulls are sorted last
            if ((m_flags & 0x1000) != 0) {
                // comp puts nulls first, so after an ascending sort they lead the range. If the
                // last row is null, as after a descending sort, the nulls are already at the end
                // and nothing moves.
                if (getCell(end, column) != null) { // Check for populated record
                    // Counts the leading null rows; for example, 2 nulls give i = 2. Those rows
                    // are then moved from the top to the bottom one at a time.
                    for (i = 0; getCell(i, column) == null && i < end; i++);
                    // The focus row moves up by the same count. A focus that was on one of the
                    // moved null rows is clamped to 0.
                    if (m_foc >= 0 && (m_foc -= i) < 0) {
                        m_foc = 0;
                    }
                    while (i-- > 0) {
                        ci = rowAt(0);
                        getDataVector().removeElementAt(0);
                        getDataVector().addElement(ci);
                        if (m_rowTracking) m_posVec.addElement(m_posVec.remove(0));
                    }
                }
            }
            m_sorting = false;

            // The end event fires when either bit 4 or the fire-sort bit 8 is set.
            if ((m_flags & 0xc) != 0) {
                fire(j, end, column, SORT_COL_END);
            }
        }
        return type;
    }

    /**
     * Compact the firing of a TableModelEvent... 
     *
     * @param prevFirst
     * @param lastLine
     * @param sortingCol
     * @param sortType
     */
    void fire(int prevFirst, int lastLine, int sortingCol, int sortType) {
        // Exceptions from listeners are swallowed, so the sort carries on past a failing listener.
        try {
            fireTableChanged(new TableModelEvent(this, prevFirst, lastLine, sortingCol, sortType));
        }
        catch (Exception e) {
        }
    }

    /**
     * Storage helpers, so the rest of the code does not access the
     * vectors directly.
     */
    protected Object colAt(int index){
        return columnIdentifiers.elementAt(index);
    }

    /** 
     * @param name
     */
    protected void colAdd(Object name){
        columnIdentifiers.addElement(name);
    }

    /**
     * @param count
     */
    protected void colSetSize(int count){
        columnIdentifiers.setSize(count);
    }
    /**
     * @param index
     * @return
     */
    protected Object rowAt(int index){
        return getDataVector().elementAt(index);
    }

    /**
     * @param data
     * @param index
     */
    protected void rowSetAt(Object data, int index){
        // Logged before the row is replaced; skipped during sort swaps.
        if (m_rowTracking && !m_sorting) addModRow(index);
        getDataVector().setElementAt(data, index);
    }

    /**
     * @param data
     */
    protected void rowAdd(Object data){
        if (m_rowTracking){
            // Appended rows get fresh tracking numbers and are logged as modified.
            m_posVec.addElement(new Integer(m_nextFreeTrackRow));
            addModRow (m_nextFreeTrackRow);
            m_nextFreeTrackRow++;
        }
        getDataVector().addElement(data);
    }

    /**
     * @param data
     * @param index
     */
    protected void rowInsAt(Object data, int index){
        if (m_rowTracking){
            // The tracking entry goes in before addModRow, so getOriginalRow(index) already
            // returns the new number.
            m_posVec.insertElementAt(new Integer(m_nextFreeTrackRow),index);
            addModRow(index);
            m_nextFreeTrackRow++;
        }
        getDataVector().insertElementAt(data, index);
    }

    /**
     * @param count
     */
    protected void rowSetSize(int count){
        getDataVector().setSize(count);
        if (m_rowTracking){
            int i;
            if (m_posVec.size() > count){
                for (i = m_posVec.size() ; i > count; i--) {
                    // Each trailing row is logged while its entry exists, then the entry is
                    // dropped.
                    addModRow(m_posVec.size() - 1);
                    m_posVec.removeElementAt(m_posVec.size() -1);
                }

            }else{
                for (i = m_posVec.size() ; i <= count ; i++){
                    m_posVec.addElement(new Integer(m_nextFreeTrackRow));
                    addModRow(m_posVec.size() -1);
                    m_nextFreeTrackRow++;
                }
            }
        }
    }
     /**
     * Copies range as tabulated data into the clipboard. The column names
     * are copied as the first line.
     * 
     * @param startRow
     * @param endRow
     * @param startCol
     * @param endCol
     */
    public void copy(int startRow, int endRow, int startCol, int endCol) {
        StringBuffer textToPaste = new StringBuffer();

        // Columns run from startCol up to but not including endCol, while rows run through endRow
        // inclusive.
        textToPaste.append(delimitColumnData("\t", startCol, endCol));

        for (int i = startRow; i <= endRow; i++) {
            // Values come from getValueAt, so generated row numbers or letters are copied too.
            textToPaste.append(delimitData("\t", i, startCol, endCol));
        }

        // Copy it to the clipboard
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

        if (textToPaste.toString() != null) {
            StringSelection stringSelection = new StringSelection(textToPaste.toString());
            // The StringSelection serves as both the contents and the clipboard owner.
            cb.setContents(stringSelection, stringSelection);
        }
    }

    /**
     * Builds one delimited line with the names of the columns from
     * startColumn up to (not including) endColumn.
     */
     private String delimitColumnData(String delimiter, int startColumn, int endColumn) {
         StringBuffer delimitedText = new StringBuffer();

        // Begin with a delimiter if it's a multiple format with quotes
        if (delimiter.equals("\",\"")) {
            delimitedText.append("\"");
        }

        for (int k = startColumn; k < endColumn; k++) {
            String valueAsString = getColumnName(k);

            if (valueAsString == null) {
                valueAsString = "";
            }

            // Special processing for tab-delimited data. Strip tabs, if any
            if (delimiter.equals("\t")) {
                valueAsString = valueAsString.replace('\t', ' ');
            }

            // Remove EOLs
            if (valueAsString.indexOf('\n') > -1) {
                valueAsString = valueAsString.replaceAll("\n", " ");
            }

            delimitedText.append(valueAsString);

            if ((k + 1) < endColumn) {
                delimitedText.append(delimiter);
            }
        }

        // Add a balancing delimiter when it's a multiple format with quotes
        if (delimiter.equals("\",\"")) {
            delimitedText.append("\"");
        }

        delimitedText.append("\n");

        return delimitedText.toString();
    }

     private String delimitData(String delimiter, int row, int startColumn, int endColumn) {
         StringBuffer delimitedText = new StringBuffer();

        // Begin with a delimiter if it's a multiple format with quotes
        if (delimiter.equals("\",\"")) { 
            delimitedText.append("\"");
        }

        int k;

        for (k = startColumn; k < (endColumn); k++) {
            String valueAsString = "";

            if (getValueAt(row, k) != null) {
                valueAsString = getValueAt(row, k).toString();
            }

            // Special processing for tab-delimited data. Strip tabs, if any
            if (delimiter.equals("\t")) {
                // Newlines in cell values are kept, unlike in the header.
                valueAsString = valueAsString.replace('\t', ' ');
            }
            delimitedText.append(valueAsString);

            if ((k + 1) < endColumn) {
                delimitedText.append(delimiter);
            }
        }

        // Add a balancing delimiter when it's a multiple format with quotes
        if (delimiter.equals("\",\"")) {
            delimitedText.append("\""); 
        }

        delimitedText.append("\n");

        return delimitedText.toString();
    }   
    
    /**
     * Deletes a row from the data vector. This call does not fire any
     * event, this must be done apart. With row tracking on, the row is
     * logged as modified and, unless deleted rows keep their place,
     * the original positions after it are shifted down.
     *
     * @param index
     *          Current row index.
     */
    protected void rowDelAt (int index) {
        if (m_rowTracking){
            // Logged while the row's tracking entry still exists, since addModRow reads it.
            addModRow(index);
            int val2 = getOriginalRow(index);

            m_posVec.removeElementAt(index);
            // Without placeholders, original numbers above the deleted one shift down. Example:
            // [0,1,2,3], deleting index 1, gives [0,2,3] and then [0,1,2]; the next free number
            // becomes 3.
            if (!m_delRowPlaceHolder) {
                int i = 0;
                for (i=0;i<m_posVec.size();i++){
                    int val = m_posVec.elementAt(i);
                    if (val > val2){
                        m_posVec.setElementAt(new Integer(val -1), i);
                    }
                }
                m_nextFreeTrackRow = m_posVec.size();
            }
        }
        getDataVector().removeElementAt(index);
    }

    /**
     * Searches a column for an object, starting at a given row.
     * Partial matches are only possible for text types.
     * 
     * @param ob1 - Object to be searched for.
     * @param c   - Column to search.
     * @param r   - Row used as starting point for search.
     * @param type
     *            - Sort type used to convert and compare values; zero
     *              detects it from the first non-null cell.
     * @param part
     *            - If true, matches cells beginning with ob1.
     * @return the row found, or -1 if there is no match.
     */
    public int search (Object ob1, int c, int r, int type, boolean part) {
        Object oc1 = ob1; // Save original object
        if (r < 0) {
            r = 0;
        }
        int iDoIt = r - 1, iEnd = getRowCount();
        
        // Partial matching needs a text type (1 or 2, or 0 pending detection) and a non-null
        // target.
        if (part && (type > 2 || ob1 == null)) {
            part = false;
        }
        if (type != 0) { // Convert object before comparison
            ob1 = PVConvert.convert(ob1, type);
        }
        // A non-null target that conversion turned into null can match nothing, so the search
        // returns -1.
        if (oc1 == null || ob1 != null) { // Conversion must not lose a non-null source
            while ((++iDoIt) < iEnd) {
                Object oc2 = getCell(iDoIt, c);
                // With type 0, the first non-null cell fixes the type, and detected text is always
                // type 1. The target is then converted to that type.
                if (type == 0 && oc2 != null) {
                    if (oc2 instanceof Number) {
                        type = 3;
                    } else if (oc2 instanceof Date) {
                        type = 6;
                    } else if (oc2 instanceof Boolean) {
                        type = 7;
                    } else {
                        type = 1;
                    }
                    if (part) { // Partial matches only for text
                        part = (type == 1);
                    }
                    ob1 = PVConvert.convert(ob1, type);
                    if (oc1 != null && ob1 == null) {
                        return -1;
                    }
                }
                // Search for a part of match
                if (part) {
                    if (oc2 != null && ((String) PVConvert.convert(oc2, type)).startsWith((String) ob1, 0)) {
                        return iDoIt;
                    }
                } else { // Exact match
                    // A null target matches only null cells, and a non-null one only non-null
                    // cells.
                    if (((ob1 == null) ? true : false) == ((oc2 == null) ? true : false)) {
                        if (comp(ob1, PVConvert.convert(oc2, type), type) == 0) {
                            return iDoIt;
                        }
                    }
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Searches a column for an exact match of an object, detecting the type.
     * 
     * @param ob1  
     *         Data to be searched for.
     * @param c    
     *         Column sought for appropriate object.
     *        
     * @return the first row with a matching cell, or -1 if none is found.
     */
    public int search (Object ob1, int c) {
        return search(ob1, c, 0, AUTO, false);
    }

    /** 
     * Searches for an Object in the columns from cr.y on, starting at row
     * cr.x in the first one.
     * 
     * @param ob1  
     *         Object to be searched for.
     * @param cr
     *         Row (x) and column (y) to start search at; on return it
     *         holds the position found.
     * @return 
     *         True if a match was found.
     */
    public boolean search (Object ob1, Point cr) {
        return search(ob1, cr, AUTO, false);
    }

    public boolean search (Object ob1, Point cr, int type, boolean part) {
        if (cr != null){
            // Point x is the row and y the column. The search starts at row cr.x of column cr.y;
            // later columns are searched from row 0.
            cr.y--;
            while ((++cr.y) < getColumnCount()) {
                if ((cr.x = search(ob1, cr.y, cr.x, type, part)) >= 0){    
                    return true;
                }
                cr.x = 0;
            }
            // On failure, cr.x is the row count and cr.y the column count.
            cr.x = getRowCount();
      }
      return false;
    }
    
    public Point search (Object ob1) {
       Point p = new Point(0, 0);
       return (search(ob1, p)) ? p : null; 
    }

    /**
     * Returns the column class type, detected from the column data if
     * automatic column class is set.
     */
    public Class<?> getColumnClass(int index) {
        // Any non-zero first column style reports column 0 as Button.
        if (index == 0 && getFirstColumnStyle() != 0) {
            return Button.class;
        } else {
            int i = getAutoColumnClass();
            if (i > 0) {
                // Style 1 looks only at row 0; 2 and 3 take the first non-null cell. With no value
                // found, the superclass decides.
                Object o = getCell(0, index);
                if (o == null && i > 1) { // Try to find a value for the column class
                    for (i = 0; i < getRowCount() && (o = getCell(i, index)) == null; i++);
                }
                if (o != null) {
                    return o.getClass();
                }
            }
            return super.getColumnClass(index);
        }
    }

    /**
     * Gets the number of rows in the model.
     */
    public int getRowCount() {
        return getDataVector().size();
    }

    /**
     * Gets the number of columns in the model.
     */
    public int getColumnCount() {
        return columnIdentifiers.size();
    }

    /**
     * Locates the name for a column, or its letters if it has no identifier.
     * The first column has an empty name if a first column style is set.
     *
     * @param index
     *          The column.
     */
    public String getColumnName(int index) {
        if (index >= 0 && index < getColumnCount()) {
            Object o = colAt(index);
            if (o != null) {
                return o.toString();
            } else if (getFirstColumnStyle() != 0 && index-- == 0) {
                return "";
            } else {
                return PVConvert.letters(index);
            }
        } else {
            return "";
        }
    }

    /**
     * @param row
     * @param col
     * @return
     */
    public boolean isCellEditable(int row, int col) {
        // The generated column is read-only for any non-zero style.
        return !(col == 0 && getFirstColumnStyle() != 0);
    }

    /**
     * Gets the value for a given row and column. The first column is calculated
     * from the row when a numbering or letter style is set.
     *
     * @param row
     *          The row.
     * @param col
     *          The column.
     */
    public Object getValueAt(int row, int col) {
        Object o = getCell(row, col);
        if (col == 0) {
            col = getFirstColumnStyle();
            // Style 1 numbers rows from one, so row 0 shows "1". Style 2 returns the stored cell.
            if (col == 1) {
                return String.valueOf(row + 1);
            } else if (col == 3) {
                return PVConvert.letters(row);
            }
        }
        return o;
    }

    /**
     * Sets values in an individual cell and notifies listeners if it was set.
     *
     * @param value
     *          Source data for cell.
     * @param row
     *          Cell row.
     * @param col
     *          Cell column.
     */
    public void setValueAt(Object value, int row, int col) {
        // Listeners hear only of writes that succeeded.
        if (setCell(value, row, col)) {
            fireTableCellUpdated(row, col);
        }
    }
    
    
    /**
     * Returns the identity hash of the row data of the last inserted or
     * removed row.
     */
    public int getEventOccurDataKey(){
    	return eventOccurDataKey;
    }

}
