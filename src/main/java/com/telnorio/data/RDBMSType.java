/*
 * Maps each supported database name to the RowProcessor that JdbcDataHandler uses for it. EXCEL
 * reuses the Access rules with its own instance, and each constant's processor is shared by every
 * handler of that type.
 */
package com.telnorio.data;

public enum RDBMSType {
    ACCESS("ACCESS", new AccessRowProcessor()),
    MSSQL("MSSQL", new SQLServerRowProcessor()),
    ORACLE("ORACLE", new OracleRowProcessor()),
    EXCEL("EXCEL", new AccessRowProcessor());
    
    private final String       name;
    private final RowProcessor rowProcessor;
    
    private RDBMSType(String name, RowProcessor rowProcessor) {
        this.name = name;
        this.rowProcessor = rowProcessor;
    }
    
    public String toString() {
        return this.name;
    }
    
    /**
     * Matches case-insensitively; an unknown or null name returns null, which configure turns into
     * a ConfigurationException.
     */
    public static RDBMSType getInstance(String name) {
        for (RDBMSType type : RDBMSType.values()) {
            String key = type.toString();
            if (key.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }

    public RowProcessor getRowProcessor() {
        return this.rowProcessor;
    }
}
