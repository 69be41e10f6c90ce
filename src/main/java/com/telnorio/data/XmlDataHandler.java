package com.telnorio.data;

import com.telnorio.util.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML을 읽어들여 처리하는 클래스
 */
public final class XmlDataHandler implements DataHandler {

	/** XmlDataHandler의 상태 (읽을수있음) */
	public static final String READABLE = "READABLE";
	/** XmlDataHandler의 상태 (읽을수없음) */
	public static final String NOT_READABLE = "NOT EXIST OR NOT READABLE";
	/** XmlDataHandler의 이름 */
	private String name;
	private DocumentBuilder builder;
	private String url;

	/** 테이블의 META 정보를 담고 있는 Map객체 */
	private Map<String, Object> metaInfos = new HashMap<>();
	/** 테이블의 Filter 정보를 담고 있는 Map객체 */
	private Map<String, Object> filterInfos = new HashMap<>();
	/** XmlRowProcessor 객체 */
	private XmlRowProcessor xmlRowProcessor = new XmlRowProcessor();

	/** XmlDataHandler의 Name을 반환한다. */
	public String getName() {
		return name;
	}

	/** XmlDataHandler의 Name을 할당한다.
	 * @param name XmlDataHandler의 Name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** XmlDataHandler의 Type을 반환한다.
	 * @return type XML
	 */
	public String getType() {
		return "XML";
	}

	/** XmlDataHandler의 URL을 반환한다. */
	public String getUrl() {
		return url;
	}

	/** XmlDataHandler의 ConfigInfo을 반환한다. */
	public String getConfigInfo() {
		return "";
	}

	/** XML파일의 존재 및 읽기 가능 여부를 상태값으로 반환한다.
	 * @return 상태값
	 */
	public String getStatus() {

		if (logger.isLoggable(Level.FINER)) {
			logger.info(new StringBuilder("XmlDataHandler[")
				.append(name).append("] is checking status!").toString());
		}
		String message = null;
		File tmpFile = new File(url);
		// The status is READABLE only when the file both exists and can be read; a missing file
		// and an unreadable one give the same NOT_READABLE value.
		if (tmpFile.exists() && tmpFile.canRead()) {
			
			message = READABLE;
		} else {
			message = NOT_READABLE;
		}

		return message;
	}

	/**
	 * XmlDataHandler 설정정보를 초기화 (XML파일의 경로)
	 * <pre>
	 * &lt;URL&gt;. . .&lt;/URL&gt;
	 * &lt;TABLES&gt;
	 * 	&lt;TABLE1&gt;
	 *      &lt;COL1 NAME=&quot;ColumnName&quot; TYPE=&quot;DataType&quot; /&gt;
	 *      . . .
	 *  &lt;/TABLE1&gt;
	 * 	&lt;TABLE2&gt;
	 *      &lt;COL1 NAME=&quot;ColumnName&quot; TYPE=&quot;DataType&quot; /&gt;
	 *  	. . .
	 *  &lt;/TABLE2&gt;
	 *  . . .
	 * &lt;/TABLES&gt;
	 * </pre>
	 * @param info XmlDataHandler 설정정보
	 */
	public void configure(Configuration info)
										throws ConfigurationException {

		// The path is HOME, a "/", and the configured URL. For example, HOME "/app" and URL
		// "data/model.xml" give "/app/data/model.xml".
		url = new StringBuilder(String.valueOf(Application.HOME)).append("/")
			.append(info.getChild("URL").getValue()).toString();

		// Both maps are emptied first so that tables from an earlier configure call don't linger
		// after reconfiguration.
		metaInfos.clear();
		filterInfos.clear();

		// create map for metainfo

		Configuration tables = info.getChild("TABLES");
		Configuration [] tableAry = tables.getChildren();

		// Each child of TABLES is one table, and its element name is the key in both maps. If a
		// table name appears twice, only the last definition is kept.
		for (int i=0; i < tableAry.length; i++) {
			Configuration table = tableAry[i];
			Object[] tableInfo = getTableInfo(table.getChildren());
			metaInfos.put(table.getName(), tableInfo[0]);
			filterInfos.put(table.getName(), tableInfo[1]);
		}
	}

	/**
	 * Configure the XmlDataHandler with the given file path.
	 * @param infoURL 파일이름
	 * @exception ConfigurationException Thrown when error occurred while configuring.
	 */
	public void configure(String infoURL)
				throws ConfigurationException {
		// This only sets the path. No table metadata is loaded, so metaInfos keeps whatever an
		// earlier configure left in it.
		this.url = infoURL;
	}

	/** XmlDataHandler는 초기화를 수행한다. */
	public void initialize() throws Exception {
		DocumentBuilderFactory clFactory =
			DocumentBuilderFactory.newInstance();

		clFactory.setValidating(true);
		clFactory.setNamespaceAware(false);
		// 외부 엔티티를 해석하지 않도록 함
		clFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		clFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		// initialize must run before read, because read parses with this builder.
		builder = clFactory.newDocumentBuilder();

		if (logger.isLoggable(Level.INFO)) {
			logger.info("Xml Sax builder and Xml outputter are acquired");
		}
	}

	/**
	 * XML파일에서 해당 모델 리스트 정보를 읽어옴
	 * @param infoURLName  모델 리스트 이름
	 * @return List 테이블의 모든 레코드 정보
	 * @exception Exception Thrown when error occurred while reading data.
	 */
	public List<Object[]> read(String infoURLName) throws Exception {

		// The whole file is parsed again on every read; no document is kept between calls.
		Document clDoc = builder.parse(url);
		Element clRoot = clDoc.getDocumentElement();
    	// getElementsByTagName searches every descendant in document order, and only the first
    	// match is used.
    	NodeList clNodes = clRoot.getElementsByTagName(infoURLName);
    	if (clNodes != null && clNodes.getLength() > 0) {
    		return xmlRowProcessor.toList(clNodes.item(0),
    					(Map)metaInfos.get(infoURLName));
    	} else {
			// A missing element raises an exception instead of returning an empty list.
			throw new IllegalArgumentException(new StringBuilder("ModelListName[")
					.append(infoURLName).append("] is not found").toString());
    	}
	}

	/**
	 * XmlDataHandler의 초기화 값들을 release함
	 * @exception Exception Thrown when error occurred while reading data.
	 */
	public void release() throws Exception {
	}

	/** XmlDataHandler는 XML파일을 쓸수 없기 때문에 Unsupported함 */
	public void write(
		String infoURLName, List<Object[]> data) throws Exception {
	}
	
	/** XmlDataHandler는 XML파일을 update할 수 없기 때문에 Unsupported함 */
	public void update(
		String infoURLName, List<Object[]> data) throws Exception {
	}

	/** 테이블의 META정보를 반환함 */
	private Object[] getTableInfo(Configuration[] cols)
									throws ConfigurationException {

		Object[] tableInfo = new Object[2];

		// LinkedHashMap keeps the columns in declaration order, which is the order of values in
		// every row built by XmlRowProcessor.toList. A repeated NAME overwrites the type but keeps
		// its first position.
		Map<String, Object> tableMetaInfo = new LinkedHashMap<>();
		// This stays null when no column is marked, so filterInfos then holds null for the table
		// rather than an empty list.
		List<String> filters = null;

		for (int i = 0; i < cols.length; i++) {

			String cName = cols[i].getAttribute("NAME");
			String cType = cols[i].getAttribute("TYPE");
			// FILTER defaults to "NO". Only the exact, case-sensitive "YES" marks a filter column.
			String cFilter = cols[i].getAttribute("FILTER", "NO");

			if (cFilter.equals("YES")) {
				if (filters == null) {
					filters = new ArrayList<>();
				}
				filters.add(cName);
			}

			// A TYPE name that is not a key of XmlRowProcessor.TYPES is stored as null.
			tableMetaInfo.put(cName,
					(XmlRowProcessor.TYPES.get(cType)));

		}

		tableInfo[0] = tableMetaInfo;
		// Slot 0 holds the column-to-type map and slot 1 holds the filter list or null; configure
		// reads them in that order.
		tableInfo[1] = filters;

		return tableInfo;
	}

	/** saveSQL을 제공하는지 여부를 boolean형태로 반환함 */
	public boolean hasSaveSQL(String infoURLName) {
		return true;
	}

	/** executeUpdate함수를 Unsupported함*/
	public void executeUpdate(String sql) throws Exception {
			throw new UnsupportedOperationException();
	}

	/** executeUpdate함수를 Unsupported함*/
	public void executeUpdate(String sql, List<Object[]> data)
											throws Exception {
			throw new UnsupportedOperationException();
	}

	/** executeUpdate함수를 Unsupported함*/
	public void executeUpdate(String sql, Object[] data) throws Exception {
			throw new UnsupportedOperationException();
	}

	/** executeBatch함수를 Unsupported함*/
	public void executeBatch(List<String> sqls) throws Exception {
			throw new UnsupportedOperationException();
	}

	public Map<String, Object> getDataHandlerInformation()
	{
		return new HashMap<>();
	}

}
