/*
 * Converts rows between JDBC and plain Object arrays under the Access rules, which RDBMSType uses
 * for both ACCESS and EXCEL. toArray reads the current row column by column. It replaces SQL nulls
 * with a per-type default from a static table, narrows BigDecimal numerics to Long, and wraps
 * date/time values in TimeStamp. fillPreparedStatement goes the other way, binding Long through
 * setInt and TimeStamp through setTimestamp. The bean and map methods all throw.
 */
package com.telnorio.data;

import com.telnorio.util.TimeStamp;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessRowProcessor implements RowProcessor {
    /**
     * Keyed by java.sql.Types code, shared by every instance and filled once in the static block.
     * A type with no entry, such as BLOB, yields null for a null column, since HashMap.get finds
     * nothing.
     */
    private static final Map<Integer, Object> defaults = new HashMap<Integer, Object>();

    static {
        defaults.put(Types.BIGINT, 0L);
        defaults.put(Types.BOOLEAN, Boolean.FALSE);
        defaults.put(Types.CHAR, new Character('\0'));
        defaults.put(Types.DECIMAL, 0L);
        defaults.put(Types.DOUBLE, 0.0);
        defaults.put(Types.FLOAT, 0.0f);
        defaults.put(Types.INTEGER, 0);
        defaults.put(Types.NUMERIC, 0L);
        defaults.put(Types.REAL, 0.0f);
        defaults.put(Types.SMALLINT, 0);
        defaults.put(Types.DATE, TimeStamp.DEFAULT_DATE);
        defaults.put(Types.TIME, TimeStamp.DEFAULT_DATE);
        defaults.put(Types.TIMESTAMP, TimeStamp.DEFAULT_DATE);
        defaults.put(Types.TINYINT, 0);
        defaults.put(Types.VARCHAR, "");
        defaults.put(Types.LONGVARCHAR, "");
        defaults.put(Types.BIT, Boolean.FALSE);
    }

    /**
     * Returns Object[] de la ligne courante du ResultSet.
     * 
     */
    public Object[] toArray(final ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();

        int cols = meta.getColumnCount();
        Object[] resultRecord = new Object[cols];

        for (int index = 0; index < cols; ++index) {
            // JDBC columns are 1-based while the array is 0-based, hence index + 1 here and below.
            int colType = meta.getColumnType(index + 1);

            Object temp = rs.getObject(index + 1);
            if (temp == null) { // if there is no data
                resultRecord[index] = AccessRowProcessor.defaults.get(new Integer(colType));
            } else {
                switch (colType) {
                case Types.BIGINT:
                case Types.NUMERIC:
                    // The driver value is cast to BigDecimal and narrowed with longValue, which
                    // drops any fraction, so 12.75 becomes 12L.
                    resultRecord[index] = new Long((( BigDecimal)temp).longValue());
                    break;
               case Types.DATE :
               case Types.TIME :
                case Types.TIMESTAMP :
                    // java.sql.Date, Time and Timestamp all extend java.util.Date, so one cast
                    // covers the three cases; fillPreparedStatement later unwraps the TimeStamp.
                    resultRecord[index] = new TimeStamp((Date)temp);
                    break;
                default:
                    resultRecord[index] = temp;
                }
            }
        }
        return resultRecord;
    }

    /**
     * Only toArray is implemented, and dbutils' ArrayListHandler, used by JdbcDataHandler, calls
     * only toArray.
     */
    public Object toBean(final ResultSet rs, final Class type) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public List toBeanList(final ResultSet rs, final Class type) throws SQLException {
        throw new UnsupportedOperationException();
    }

    
    public Map toMap(ResultSet rs) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Binds element i of row to parameter i+1 for every element, so the SQL needs at least
     * row.length placeholders.
     */
    public PreparedStatement fillPreparedStatement(PreparedStatement stmt, Object[] row) throws SQLException {
        for (int colIndex = 1; colIndex <= row.length; colIndex++) {
            if( row[colIndex-1] instanceof Long) {
                // Long 값은 int 로 설정
                stmt.setInt(colIndex, ((Long)row[colIndex-1]).intValue()); 
            } else if (row[colIndex-1] instanceof TimeStamp){
                // TimeStamp 는 setTimestamp 로 설정
                Timestamp timestamp = new Timestamp(((TimeStamp)row[colIndex-1]).getTimeInMillis());
                stmt.setTimestamp(colIndex, timestamp); 
            } else {
                // Anything else, including null, Boolean and String, goes to setObject and the
                // driver picks the SQL type.
                stmt.setObject(colIndex, row[colIndex-1]);
            }
        }
        return stmt;
    }
}
