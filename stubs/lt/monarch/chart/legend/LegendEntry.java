/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): one legend line, a colour and a name.
 */
package lt.monarch.chart.legend;

import java.awt.Color;

public class LegendEntry {
	private final String name;
	private final Color color;

	public LegendEntry(String name, Color color) {
		this.name = name;
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}
}
