package com.telnorio.data;

import com.telnorio.util.Statable;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * A named data source that loads rows by model list name and writes them back. It is set up
 * through Avalon configure, then initialize, and closed with release.
 */
public interface DataHandler extends Configurable, Initializable, Statable {

    public final static Logger logger  = Logger.getLogger("com.telnorio.data");

    public String getName();

    public void setName(String name);

    public String getType();

    public String getUrl();

    /**
     * For display. JdbcDataHandler masks the password here.
     */
    public String getConfigInfo();

    public String getStatus();

    public void configure(Configuration configuration) throws ConfigurationException;

    /**
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize() throws Exception;

    /**
     * Frees what initialize acquired. The handler is not usable afterwards.
     */
    public void release() throws Exception;

    /**
     * Database로부터 입력된 이름(table_name or sp_name)의 데이터를 Object[]의 형태로 반환함.
     * 
     * @param modelListName
     * @return
     */
    public List<Object[]> read(final String modelListName) throws Exception;

    /**
     * 입력된 이름(table_name, sp_name)의 데이터를 Database에 write 시킴.
     * 
     * @param modelListName
     * @param batchData
     */
    public void write(final String modelListName, List<Object[]> batchData) throws Exception;

    /**
     * update("PD", batchData)
     * 
     * @param modelListName
     * @param batchData
     * @throws Exception
     */
    public void update(final String modelListName, List<Object[]> batchData) throws Exception;

    /**
     * DataHandler 수행에 필요한 정보를 반환한다. 예를 들어 JDBC의 경우 url, user.
     * 
     * @return
     */
    public Map<String, Object> getDataHandlerInformation();

    public void executeUpdate(final String sql) throws Exception;

    public void executeUpdate(final String sql, List<Object[]> batchData) throws Exception;

    public void executeUpdate(final String sql, Object[] batchData) throws Exception;

    public void executeBatch(List<String> batchSQLs) throws Exception;

    /**
     * Lets callers check whether write will do anything for this name.
     */
    public boolean hasSaveSQL(final String modelListName);
}
