package com.telnorio.data;

import com.telnorio.util.TimeStamp;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XmlRowProcessor
 */
public class XmlRowProcessor {

	private static final Map<Integer, Object> DEFAULTS = new HashMap<>();

	static {
		DEFAULTS.put(new Integer(Types.BIGINT), new Long(0L));
		DEFAULTS.put(new Integer(Types.BOOLEAN), Boolean.FALSE);
		DEFAULTS.put(new Integer(Types.CHAR), new Character('\u0000'));
		DEFAULTS.put(new Integer(Types.DECIMAL), new Long(0L));
		DEFAULTS.put(new Integer(Types.DOUBLE), new Double(0.0D));
		DEFAULTS.put(new Integer(Types.FLOAT), new Float(0.0F));
		DEFAULTS.put(new Integer(Types.INTEGER), new Integer(0));
		DEFAULTS.put(new Integer(Types.NUMERIC), new Long(0L));
		DEFAULTS.put(new Integer(Types.REAL), new Double(0.0D));
		DEFAULTS.put(new Integer(Types.SMALLINT), new Integer(0));
		DEFAULTS.put(new Integer(Types.DATE), TimeStamp.DEFAULT_DATE);
		DEFAULTS.put(new Integer(Types.TIME), TimeStamp.DEFAULT_DATE);
		DEFAULTS.put(new Integer(Types.TIMESTAMP),
			TimeStamp.DEFAULT_DATE);
		DEFAULTS.put(new Integer(Types.TINYINT), new Integer(0));
		DEFAULTS.put(new Integer(Types.VARCHAR), "");
	}

	static final Map<String, Integer> TYPES =
						new HashMap<>();

	static {
		TYPES.put("BIGINT", Types.BIGINT);
		TYPES.put("BOOLEAN", Types.BOOLEAN);
		TYPES.put("CHAR", Types.CHAR);
		TYPES.put("DECIMAL", Types.DECIMAL);
		TYPES.put("DOUBLE", Types.DOUBLE);
		TYPES.put("FLOAT", Types.FLOAT);
		TYPES.put("INTEGER", Types.INTEGER);
		TYPES.put("NUMERIC", Types.NUMERIC);
		TYPES.put("REAL", Types.REAL);
		TYPES.put("SMALLINT", Types.SMALLINT);
		TYPES.put("DATE", Types.DATE);
		TYPES.put("TIME", Types.TIME);
		TYPES.put("TIMESTAMP", Types.TIMESTAMP);
		TYPES.put("TINYINT", Types.TINYINT);
		TYPES.put("VARCHAR", Types.VARCHAR);
	}

	/** XmlRowProcessor의 생성자 */
	public XmlRowProcessor() {
		super();
	}

	/**
	 * 테이블의 레코드 정보를 List형태로 반환함
	 * @param rst 레코드 정보가 담겨진 Node
	 * @param metaInfo 테이블의 META정보
	 * @return List 테이블의 레코드 정보
	 */
	public List<Object[]> toList(Node rst, Map<?, ?> metaInfo)
												throws Exception {

		List<Object[]> rows = new ArrayList<>();

		int columncount = metaInfo.size();

		NodeList modelLists = rst.getChildNodes();

		for (int i = 0; i < modelLists.getLength(); i++) {
			Object[] resultRow = new Object[columncount];
			Node modelList = modelLists.item(i);
			if (modelList.getNodeType() != Node.ELEMENT_NODE)
				continue;
			int colIndex = 0;

			for (Map.Entry<?, ?> ent : metaInfo.entrySet()) {

				String cName = (String) ent.getKey();
				int cType = ent.getValue() == null ? Types.VARCHAR
						: ((Integer) ent.getValue()).intValue();

				NamedNodeMap modelAttNM = modelList.getAttributes();

				if (modelAttNM == null || modelAttNM.getNamedItem(cName) == null) {
					resultRow[colIndex] = DEFAULTS.get(
								new Integer(cType));
				} else {
					Node tmpNode = modelAttNM.getNamedItem(cName);
					String cValue = tmpNode.getNodeValue();

					switch (cType) {
						case Types.BIGINT: // -5
							resultRow[colIndex] = new Long(cValue);
							break;
						case Types.BOOLEAN: // 16
							resultRow[colIndex] = new Boolean(cValue);
							break;
						case Types.CHAR: //  1
							resultRow[colIndex] =
											new Character(cValue.isEmpty() ? '\u0000' : cValue.charAt(0));
							break;
						case Types.DECIMAL: //  3
						case Types.NUMERIC: //  2
						case Types.DOUBLE: //  8
						case Types.REAL: //  7
							resultRow[colIndex] = new Double(cValue);
							break;
						case Types.FLOAT: //  6
							resultRow[colIndex] = new Float(cValue);
							break;
						case Types.INTEGER: //  4
						case Types.SMALLINT: //  5
						case Types.TINYINT: // -6
							resultRow[colIndex] = new Integer(cValue);
							break;
						case Types.DATE: // 91
						case Types.TIME: // 92
						case Types.TIMESTAMP: // 93
							resultRow[colIndex] = TimeStamp.parseDateString(cValue);
							break;
						case Types.VARCHAR: // 12
						default:
							resultRow[colIndex] = cValue;
					}
				}
				colIndex++;

			}

			rows.add(resultRow);
		}

		return rows;
	}
}
