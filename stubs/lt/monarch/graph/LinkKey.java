/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the key a link view is
 * registered under, its origin pin and its model link; equal keys find the same view.
 */
package lt.monarch.graph;

public class LinkKey {
	private final Object originPin;
	private final Object modelLink;

	public LinkKey(Object originPin, Object modelLink) {
		this.originPin = originPin;
		this.modelLink = modelLink;
	}

	public boolean equals(Object o) {
		if (!(o instanceof LinkKey))
			return false;
		LinkKey key = (LinkKey) o;
		return equal(originPin, key.originPin) && equal(modelLink, key.modelLink);
	}

	public int hashCode() {
		return 31 * (originPin == null ? 0 : originPin.hashCode()) + (modelLink == null ? 0 : modelLink.hashCode());
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
