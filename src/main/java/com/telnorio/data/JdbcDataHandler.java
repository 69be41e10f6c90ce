/*
 * Runs named SQL statements against one JDBC connection and moves rows as Object arrays. configure
 * reads the driver, URL, credentials and database type, then loads an XML query file into three
 * maps from model-list name to SQL: load and update under MASTER_DATA, save under RESULT_DATA.
 * initialize must follow; it opens the connection and builds the dbutils handler from the type's
 * RowProcessor. read, write and update then look up SQL by name, and the RowProcessor converts
 * result rows and binds parameters. release closes the shared connection.
 */
package com.telnorio.data;

import com.telnorio.util.Application;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ArrayListHandler;

public final class JdbcDataHandler implements DataHandler {
    public static final String CONNECTED     = "CONNECTED";
    public static final String NOT_CONNECTED = "NOT CONNECTED";

    private String             name;
    /**
     * One connection shared by every method; it stays null until initialize succeeds.
     */
    private Connection         connection;
    private RDBMSType          rdbmsType;
    /**
     * Built in initialize, and read depends on it to turn each result row into an Object[] through
     * the row processor.
     */
    private ResultSetHandler   rsHandler;

    /**
     * Each map stays null when its section is absent from the query file; callers check for null
     * and treat an unknown name as having no SQL.
     */
    private Map<String, String> loadSqls;
    private Map<String, String> updateSqls;
    private Map<String, String> saveSqls;

    private String             driver;
    private String             url;
    private String             user;
    private String             password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getType() {
        return rdbmsType.name();
    }

    public String getUrl() {
        return url;
    }

    public String getConfigInfo() {
        // The regex "." matches any character except line breaks, so a password "abc" is shown as
        // "***".
        String maskedPassword = this.password.replaceAll(".", "*");
        return this.user + "/" + maskedPassword;
    }
    
    public String getStatus() {
        if (logger.isLoggable(Level.FINER)) {
            logger.info("JdbcDataHandler[" + name + "] is checking status!");
        }
        try {
            // A SQLException from isClosed is treated the same as a closed connection.
            return connection.isClosed() ? NOT_CONNECTED : CONNECTED;
        } catch (SQLException e) {
            return NOT_CONNECTED;
        }
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        // Avalon's getValue() with no default throws ConfigurationException when the element is
        // missing or empty, so DRIVER and URL are required, while USER and PASSWORD fall back to
        // "".
        this.driver = configuration.getChild("DRIVER").getValue();
        this.url = configuration.getChild("URL").getValue();
        this.user = configuration.getChild("USER").getValue("");
        this.password = configuration.getChild("PASSWORD").getValue("");
        // Defaults to ACCESS, and getInstance matches case-insensitively, so "oracle" selects
        // ORACLE.
        String rdbmsName = configuration.getChild("RDBMS_TYPE").getValue("ACCESS");
        this.rdbmsType = RDBMSType.getInstance(rdbmsName);
        if (this.rdbmsType == null) {
            throw new ConfigurationException("Unknown RDBMS_TYPE[" + rdbmsName + "]");
        }
        
        // set query file
        String queryFile = "database_queries.xml";
        // Passing false makes getChild return null when QUERY is absent, so the default file name
        // stays; when QUERY is present, its FILE attribute is required.
        Configuration queryConfig = configuration.getChild("QUERY", false);
        if (queryConfig != null) {
            queryFile = queryConfig.getAttribute("FILE");
        }
        
        // get query file
        Configuration queriesFile = null;
        try {
            DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
            // The path is Application.CONFIG with the file name appended, read as a file: URL.
            queriesFile = builder.build("file:" + Application.CONFIG + queryFile);
        } catch (Exception e) {
            throw new ConfigurationException("Fail to get queryFile[" + queryFile + "]");
        }

        // A section missing from the file leaves its map as it was, which is null after a first
        // configure.
        this.setMasterDataSqls(queriesFile);
        this.setResultDataSqls(queriesFile);
    }
    
    private void setMasterDataSqls(Configuration queriesFile) throws ConfigurationException {

        Configuration sql;
        // Without false, getChild returns an empty configuration when MASTER_DATA is missing, so
        // the LOAD and UPDATE lookups below return null instead of failing.
        Configuration masterSqlConfig = queriesFile.getChild("MASTER_DATA");
        
        //Master-LOAD
        Configuration msLoadConfig = masterSqlConfig.getChild("LOAD", false);
        //Master-LOAD-something exist
        if (msLoadConfig != null) {
            this.loadSqls = new HashMap<String, String>();
            for (Configuration config : msLoadConfig.getChildren()) {
                sql = config;
                // The child element's name is the key and its text is the SQL; a repeated name
                // keeps the last one, and an element with no text makes getValue() throw.
                this.loadSqls.put(sql.getName(), sql.getValue());
            }
        }

        //Master-UPDATE
        Configuration msUpdateConfig = masterSqlConfig.getChild("UPDATE", false);
        //masterSqlConfig-UPDATE exist
        if (msUpdateConfig != null) {
            this.updateSqls = new HashMap<String, String>();
            for (Configuration config : msUpdateConfig.getChildren()) {
                sql = config;
                this.updateSqls.put(sql.getName(), sql.getValue());
            }
        }
    }

    private void setResultDataSqls(Configuration queriesFile) throws ConfigurationException {
        Configuration sql;
        Configuration resultDataSqls = queriesFile.getChild("RESULT_DATA");
        Configuration saveConfig = resultDataSqls.getChild("SAVE", false);
        if (saveConfig != null) {
            this.saveSqls = new HashMap<String, String>();
            for (Configuration config : saveConfig.getChildren()) {
                sql = config;
                // A statement is kept unless it is marked use="false"; a missing use attribute
                // counts as true.
                if (sql.getAttributeAsBoolean("use", true)) {
                this.saveSqls.put(sql.getName(), sql.getValue());
                }
            }
        }
    }

    public boolean hasSaveSQL(final String modelListName) {
        return (this.saveSqls == null) ? false : this.saveSqls.containsKey(modelListName);
    }

    public void initialize() throws DataHandlerException {
        try {
            // Loads the driver class so that DriverManager can match it to the URL.
            Class.forName(this.driver);
            this.connection = DriverManager.getConnection(this.url, this.user, this.password);
            if (logger.isLoggable(Level.INFO)) {
                logger.info("Jdbc connection is acquired : " + this.url);
            }
            this.rsHandler = new ArrayListHandler(rdbmsType.getRowProcessor());
            
        } catch (ClassNotFoundException e) {
            throw new DataHandlerException("JDBC driver not found : " + this.driver);
        } catch (SQLException e) {
            throw new DataHandlerException("Database access error : " + this.url);
        }
    }

    public void release() throws SQLException {
        this.connection.close();
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Jdbc connection is closed");
        }
    }

    @Override
    public List<Object[]> read(final String modelListName) throws Exception {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Reading " + modelListName);
        }

        // An unknown name or a missing LOAD section yields an empty list, the same as a query that
        // returns no rows.
        if (this.loadSqls != null && this.loadSqls.containsKey(modelListName)) {
            String sqlString = this.loadSqls.get(modelListName);

            Statement stmt = null;
            ResultSet rs = null;

            try {
                stmt = this.connection.createStatement();
                rs = stmt.executeQuery(sqlString);
                // ArrayListHandler walks every row and calls the row processor's toArray, so null
                // columns arrive already replaced by defaults.
                return (List<Object[]>) this.rsHandler.handle(rs);
            } catch (SQLException se) {
                logger.severe(se.getMessage() + " - " + modelListName + " is not found");
                se.printStackTrace();
                throw se;
            } finally {
                // Close failures are ignored so that they can't replace the SQLException being
                // rethrown from the try block.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException e) {
                    // ignore
                }
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (SQLException e) {
                    // ignore
                }
            }
        }

        return new ArrayList<Object[]>();
    }

    /**
     * query를 수행하고, 결과 data를 DB에 update하는 method
     */
    @Override
    public void write(final String modelListName, List<Object[]> data) throws Exception {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Writing " + modelListName);
        }

        // A name with no SAVE SQL, or one disabled with use="false", is skipped without error;
        // otherwise every row is written in one transaction by the list form of executeUpdate.
        if (this.saveSqls != null) {
            String sqlString = this.saveSqls.get(modelListName);
            if(sqlString != null ) {
                this.executeUpdate(sqlString, data);
            }
        }
    }

    @Override
    public void update(final String modelListName, List<Object[]> data) throws Exception {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Writing " + modelListName);
        }
        // Same flow as write, but it uses the MASTER_DATA UPDATE statements.
        if (this.updateSqls != null) {
            String sqlString = this.updateSqls.get(modelListName);
            if (sqlString != null) {
                this.executeUpdate(sqlString, data);
            }
        }
    }

    @Override
    public void executeUpdate(final String sql) throws Exception {
        // A null statement is ignored; it runs in whatever auto-commit mode the connection is in,
        // normally on.
        if (sql != null) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.finest(sql);
            }
            Statement stmt = null;
            try {
                stmt = this.connection.createStatement();
                stmt.executeUpdate(sql);
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }   
    
    /**
     * 모든 row를 한 transaction으로 DB에 update하는 method.
     * 실패하면 rollback 한다.
     * 
     */
    @Override
    public void executeUpdate(final String sql, List<Object[]> data) throws Exception {
        RowProcessor rowProcessor = this.rdbmsType.getRowProcessor();
        PreparedStatement pStmt = null;
        Object[] row = null;
        
        try {
            // Auto-commit is off so that all rows commit or roll back together; finally switches
            // it back on.
            this.connection.setAutoCommit(false);
            // One prepared statement is reused for every row, and fillPreparedStatement rebinds
            // parameters 1..row.length before each execution.
            pStmt = this.connection.prepareStatement(sql);
            
            int dataSize = data.size();
            for (int rowIndex = 0; rowIndex < dataSize; rowIndex++) {
                row = data.get(rowIndex);
                pStmt = rowProcessor.fillPreparedStatement(pStmt, row);
                pStmt.executeUpdate();
            }
            
            // An empty list still reaches commit, with nothing to apply.
            this.connection.commit();
        } catch(SQLException e) {
            // row holds the row that was being bound when the error occurred, or null if
            // prepareStatement failed first; for rows A, B, C failing on B, B's values are logged.
            String rowString = (row == null) ? "" : this.rowToString(row);
            logger.severe(e.getMessage() + " - SQL: " + sql + ", ROW: " + rowString); 
            this.connection.rollback();
            throw e;
        } finally{
            if (pStmt != null) {
                pStmt.close();
            }
            this.connection.setAutoCommit(true);
        }
    }   
    

    public void executeUpdate(String sql, Object[] data) throws Exception {
        RowProcessor rowProcessor = this.rdbmsType.getRowProcessor();
        PreparedStatement pStmt = null;
        try {
            // Leaves auto-commit as it is, so under the default setting the single row is
            // committed at once.
            pStmt = this.connection.prepareStatement(sql);
            pStmt = rowProcessor.fillPreparedStatement(pStmt, data);
            pStmt.executeUpdate();
        } catch(SQLException e) {
            String rowString = (data == null) ? "" : this.rowToString(data);
            // The error is logged but not rethrown, so the caller sees a normal return even when
            // the update fails.
            logger.severe(e.getMessage() + " - SQL: " + sql + ", ROW: " + rowString); 
        }finally{
            if (pStmt != null) {
                pStmt.close();
            }
        }
    }

    
    
    public void executeBatch(List<String> batchSQLs) throws Exception {
        if (batchSQLs != null) {
            Statement stmt = null;
            try {
                stmt = this.connection.createStatement();
                for (String sql : batchSQLs) {
                    // All statements are sent in one executeBatch call; a null list does nothing.
                    stmt.addBatch(sql);
                }
                stmt.executeBatch();
            } finally {
                if (stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    @Override
    public Map<String, Object> getDataHandlerInformation() {
        // The password is left out, and the returned map can't be modified.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("url", url);
        result.put("user", user);
        return Collections.unmodifiableMap(result);
    }

    private String rowToString(Object[] row) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < row.length; i++) {
            // Wraps each value in brackets, so {1, "A", null} gives "[1][A][null]".
            sb.append("[").append(row[i]).append("]");
        }
        return sb.toString();
        
    }
}
