/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the style
 * settings of a chart part, kept by element and key ("." is the part itself).
 */
package lt.monarch.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

public class Style {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void setObject(String element, String key, Object value) {
		values.put(element + "/" + key, value);
	}

	public Object getObject(String element, String key) {
		return values.get(element + "/" + key);
	}

	public void setColor(String element, String key, Color color) {
		setObject(element, key, color);
	}

	public void setFont(String element, Font font) {
		setObject(element, "font", font);
	}

	public void setFont(Font font) {
		setFont(".", font);
	}

	public void setBackground(String element, Color color) {
		setObject(element, "background", color);
	}

	public void setForeground(String element, Color color) {
		setObject(element, "foreground", color);
	}

	public void setFlag(String key, int flag) {
		setObject(".", key, Integer.valueOf(flag));
	}

	/** The flag set under this element and key, 0 when none is set. */
	public int getFlag(String element, String key) {
		Object flag = getObject(element, key);
		return flag instanceof Integer ? ((Integer) flag).intValue() : 0;
	}
}
