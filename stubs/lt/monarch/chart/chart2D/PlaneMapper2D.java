/*
 * Stands in for the lt.monarch chart renderer (commercial, served by no registry): the plane a 2D series or grid is drawn on; this stand-in has only the plain plot plane.
 */
package lt.monarch.chart.chart2D;

public class PlaneMapper2D {
}
