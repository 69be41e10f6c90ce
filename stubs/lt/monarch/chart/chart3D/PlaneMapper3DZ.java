/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): a plane of a 3D chart at depth z; kept by the series it is handed to.
 */
package lt.monarch.chart.chart3D;

public class PlaneMapper3DZ {
	private final double z;

	public PlaneMapper3DZ(double z) {
		this.z = z;
	}

	public double getZ() {
		return z;
	}
}
