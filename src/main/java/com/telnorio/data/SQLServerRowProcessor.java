/*
 * Converts between JDBC rows and Object arrays for SQL Server. toArray substitutes a per-type
 * default for SQL nulls and wraps only TIMESTAMP values in TimeStamp. Every other value, DATE and
 * TIME columns included, passes through as the driver returned it. fillPreparedStatement turns
 * TimeStamp back into java.sql.Timestamp and binds everything else with setObject. The bean and
 * map methods throw.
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

public class SQLServerRowProcessor implements RowProcessor {
    /**
     * A null DECIMAL defaults to Integer 0 and a null NUMERIC to Double 0.0; DATE, TIME and any
     * unlisted type give null, since HashMap.get finds no entry.
     */
    private static final Map<Integer, Object> defaults = new HashMap<Integer, Object>();

    static {
        defaults.put(Types.TINYINT, 0);
        defaults.put(Types.INTEGER, 0);
        defaults.put(Types.SMALLINT, 0);
        defaults.put(Types.BIGINT, 0l);
        defaults.put(Types.DOUBLE, 0.0d);
        defaults.put(Types.NUMERIC, 0.0d);
        defaults.put(Types.REAL, 0.0f);
        defaults.put(Types.DECIMAL, 0);
        defaults.put(Types.BIT, Boolean.FALSE);
        defaults.put(Types.CHAR, "");
        defaults.put(Types.VARCHAR, "");
        defaults.put(Types.CLOB, "");
        defaults.put(Types.TIMESTAMP, TimeStamp.DEFAULT_DATE);        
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
                case Types.TIMESTAMP:
                    // This is the only converted case; fillPreparedStatement turns the TimeStamp
                    // back into a java.sql.Timestamp through its milliseconds.
                    resultRecord[index] = new TimeStamp((Date)temp);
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
                long milisecond = ((TimeStamp)row[colIndex-1]).getTimeInMillis();
                Timestamp timestamp = new Timestamp(milisecond);
                stmt.setTimestamp(colIndex, timestamp);                
            } else {
                // Null and all other values go to setObject, so a Boolean or BigDecimal read by
                // toArray is bound as it is.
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
