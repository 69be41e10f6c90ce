/*
 * Converts between JDBC rows and Object arrays for Oracle. One-character CHAR values are read as
 * Boolean ("Y" is true, anything else false), and Booleans are written back as "Y" or "N". toArray
 * fills SQL nulls from a per-type default table and wraps date/time values in TimeStamp.
 * fillPreparedStatement unwraps TimeStamp to java.sql.Timestamp. The bean and map methods all
 * throw.
 */
package com.telnorio.data;

import com.telnorio.util.TimeStamp;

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

public class OracleRowProcessor implements RowProcessor {
    
    private static final String  BOOLEAN_TRUE = "Y";
    private static final String  BOOLEAN_FALSE = "N";

    /**
     * A null CHAR defaults to Boolean.FALSE, matching the flag reading of short CHAR values; types
     * without an entry give null.
     */
    private static final Map<Integer, Object> defaults = new HashMap<Integer, Object>();
    static {
        defaults.put(Types.DOUBLE, 0.0);
        defaults.put(Types.DECIMAL, 0.0);
        defaults.put(Types.INTEGER, 0);
        defaults.put(Types.NUMERIC, 0.0);
        defaults.put(Types.REAL, 0.0f);
        defaults.put(Types.SMALLINT, 0);
        defaults.put(Types.CHAR, Boolean.FALSE);
        defaults.put(Types.CLOB, "");
        defaults.put(Types.LONGVARCHAR, "");
        defaults.put(Types.VARCHAR, "");
        defaults.put(Types.TIMESTAMP, TimeStamp.DEFAULT_DATE);
        defaults.put(Types.DATE, TimeStamp.DEFAULT_DATE);
    }

    /**
     * ResultSet의 현재 row를 Object[] 형태로 변환. 
     * 
     */
    public Object[] toArray(final ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();

        int cols = meta.getColumnCount();
        Object[] resultRecord = new Object[cols];

        for (int index = 0; index < cols; ++index) {
            int colType = meta.getColumnType(index + 1);
            Object temp = rs.getObject(index + 1);

            if (temp == null) {
                resultRecord[index] = defaults.get(new Integer(colType));
            } else {
                switch (colType) {
                case Types.CHAR:
                    // oracle 에는 boolean type 이 없으므로 한 글자 char 를 boolean 으로 처리
                    String bool= (String)temp;
                    // "Y" or "y" becomes TRUE, any other single character such as "N" or "X", or
                    // an empty string, becomes FALSE. "AB" stays a string, as does a blank-padded
                    // CHAR(3) "Y  ", whose length is 3.
                    if ( bool.length()>1) {
                        resultRecord[index] = temp;
                    } else {
                        resultRecord[index] = bool.equalsIgnoreCase(BOOLEAN_TRUE) ? Boolean.TRUE : Boolean.FALSE;
                    }
                    break;
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    // The cast covers java.sql.Date, Time and Timestamp, which all extend
                    // java.util.Date.
                    resultRecord[index] = new TimeStamp((Date)temp);
                    break;
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                    resultRecord[index] = temp;
                    break;
                default:
                    resultRecord[index] = temp;
                }
            }
        }
        return resultRecord;
    }    

    public PreparedStatement fillPreparedStatement(PreparedStatement stmt, Object[] row) throws SQLException {
        for (int colIndex = 1; colIndex <= row.length; colIndex++) {
            if (row[colIndex - 1] instanceof TimeStamp) {
                // A TimeStamp is bound as a java.sql.Timestamp built from its epoch milliseconds.
                long milisecond = ((TimeStamp)row[colIndex-1]).getTimeInMillis();
                Timestamp timestamp = new Timestamp(milisecond);
                stmt.setTimestamp(colIndex, timestamp);                
            } else if (row[colIndex - 1] instanceof Boolean) {
                // Reverses the CHAR mapping in toArray, so a one-letter "Y" flag read and written
                // back stays "Y", while "X" comes back as "N".
                String bool = ((Boolean)row[colIndex-1]).booleanValue() ? BOOLEAN_TRUE : BOOLEAN_FALSE; 
                stmt.setString(colIndex, bool);
            } else {
                stmt.setObject(colIndex, row[colIndex - 1]);
            }
        }
        return stmt;
    }

    /**
     * Only toArray is implemented, since dbutils' ArrayListHandler calls only toArray.
     */
    public Object toBean(final ResultSet rs, final Class type) throws SQLException {
        throw new UnsupportedOperationException();
    }


    public List toBeanList(final ResultSet rs, final Class type) throws SQLException{
        throw new UnsupportedOperationException();
    }


    public Map toMap(final ResultSet rs) throws SQLException {
        throw new UnsupportedOperationException();
    }
}
