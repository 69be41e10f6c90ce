/*
 * Stands in for the lt.monarch graph renderer (no registry serves it): the base class of a graph
 * model; the subclass supplies the nodes and links.
 */
package lt.monarch.graph;

public abstract class AbstractGraphModel implements GraphModel {
}
