/*
 * Extends the dbutils row processor with fillPreparedStatement, which binds one Object[] row to
 * statement parameters.
 */
package com.telnorio.data;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface RowProcessor extends org.apache.commons.dbutils.RowProcessor {
    
    public PreparedStatement fillPreparedStatement(PreparedStatement stmt, Object[] row) throws SQLException;
}
