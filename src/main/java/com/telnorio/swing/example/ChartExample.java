/*
 * Builds a demo window that shows a set of chart models from the chart package, one per tab, plus
 * a palette of colors. Each private factory method creates a fresh model, fills it with category
 * labels, numeric series, legend text and options, and returns it. main wraps each returned model
 * in a JChart, adds it as a tab, and then shows the frame. The factories share no state, so they
 * can be reordered or removed one at a time. The only ordering that matters is the order of calls
 * inside each factory and the order of tabs in main.
 */
package com.telnorio.swing.example;

import com.telnorio.swing.chart.AbstractChartModel;
import com.telnorio.swing.chart.ComplexChartModel;
import com.telnorio.swing.chart.Doughnut3DChartModel;
import com.telnorio.swing.chart.JChart;
import com.telnorio.swing.chart.PieChartModel;
import com.telnorio.swing.chart.SpiderChartModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ChartExample {

    /**
     * Entry point: sets the look and feel, fills a tabbed pane with one chart per factory, and
     * shows a 600 by 480 window. Exceptions other than UnsupportedLookAndFeelException, including
     * those from setLookAndFeel and the factories, leave main through its throws clause and end
     * the program.
     */
    public static void main(String[] args) throws Exception {


        // Only an unsupported look and feel is caught and reported. The demo then keeps the
        // default look and feel instead of stopping.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException e) {
            System.err.println(e.getMessage());
        }




        JFrame frame = new JFrame("Monarch Chart Example");
        // Closing the window exits the JVM, because nothing else keeps the demo running.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JTabbedPane tabPane = new JTabbedPane();
        frame.getContentPane().add(tabPane, BorderLayout.CENTER);

        // Tabs appear in the order they are added. Each JChart gets its own model instance,
        // because every factory call builds a new one.
        tabPane.addTab("BarChart", new JChart(makeBarChart()));
        tabPane.addTab("BarChart2", new JChart(makeBarChart2()));
        tabPane.addTab("StackedBarChart", new JChart(makeStackedBarChart()));
        tabPane.addTab("LineChart", new JChart(makeLineChart()));
        tabPane.addTab("LineChart2", new JChart(makeLineChart2()));
        tabPane.addTab("LineBarChart", new JChart(makeLineBarChart()));
        tabPane.addTab("FloatingChart", new JChart(makeFloatingChart()));
        tabPane.addTab("Floating-LineChart", new JChart(makeFloatingLineChart()));
        tabPane.addTab("Floating-BarChart", new JChart(makeFloatingBarChart()));
        tabPane.addTab("AddMarkerToComplexChart", new JChart(makeComplexChartWithMarker()));
        tabPane.addTab("SpiderChart", new JChart(makeSpiderChart()));
        tabPane.addTab("PieChart", new JChart(makePieChart()));
        tabPane.addTab("Doughnut3DChart", new JChart(makeDoughnut3DChart()));
        // The last tab is a plain Swing component rather than a JChart, so it does not go through
        // any chart model.
        tabPane.addTab("Color", makeColorPanel());
        frame.setSize(600, 480);

        frame.setVisible(true);
    }

    /**
     * Simplest case: one series of five values over five categories, with a single legend entry.
     * It is the only factory that sets a popup key.
     */
    private static AbstractChartModel makeBarChart() {

        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);


        List<String> legend = new ArrayList<String>();
        legend.add("legend1");

        chart.setTitle("Bar Chart");
        chart.setCategory(category);

        // The legend list has one entry because exactly one series is added below.
        chart.setLegend(legend);
        chart.addChartData(data1);

        chart.setPopupKey("popup action");

        return chart;
    }

    /**
     * Two bar series over the same five categories, with labels on both axes. The second series
     * ends at -17, so the data crosses below zero.
     */
    private static AbstractChartModel makeBarChart2() {

        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(14);
        data2.add(25);
        data2.add(63);
        data2.add(13);
        data2.add(-17);


        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("Bar Chart2");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        // Legend entries are listed in the same order as the series added after them: legend1 with
        // data1, legend2 with data2.
        chart.setLegend(legend);
        chart.addChartData(data1);
        chart.addChartData(data2);


        return chart;
    }

    /**
     * Same data as makeBarChart2, but the chart kind is chosen by setIdentity on the whole model
     * instead of by a per-series type list.
     */
    private static AbstractChartModel makeLineChart() {

        ComplexChartModel chart = new ComplexChartModel();

        chart.setIdentity("LINEAREACHART");

        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(14);
        data2.add(25);
        data2.add(63);
        data2.add(13);
        data2.add(-17);


        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("Line Chart");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addChartData(data1);
        chart.addChartData(data2);


        return chart;
    }

    /**
     * Same data and labels as makeLineChart, but it selects the line/area kind through
     * setChartType, with one entry per added series, instead of setIdentity.
     */
    private static AbstractChartModel makeLineChart2() {

        ComplexChartModel chart = new ComplexChartModel();

        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(14);
        data2.add(25);
        data2.add(63);
        data2.add(13);
        data2.add(-17);


        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        // Two type entries, matching the two series added below, listed in the same order.
        List<String> chartType = new ArrayList<String>();
        chartType.add("LINEAREACHART");
        chartType.add("LINEAREACHART");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("Line Chart2");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addChartData(data1);
        chart.addChartData(data2);

        // setChartType is called after the series are added, so the type list and the series list
        // have the same length (2) at that point.
        chart.setChartType(chartType);

        return chart;
    }

    /**
     * Two series with mixed signs in the same category are passed as stacked bars. In category 2
     * the values are -50 and 25, and in category 5 they are 67 and -37.
     */
    private static AbstractChartModel makeStackedBarChart() {

        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        // The -50 in the second position is the largest negative value in this factory.
        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(-50);
        data1.add(23);
        data1.add(43);
        data1.add(67);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(14);
        data2.add(25);
        data2.add(63);
        data2.add(13);
        data2.add(-37);

        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        List<String> chartType = new ArrayList<String>();
        chartType.add("STACKEDBARCHART");
        chartType.add("STACKEDBARCHART");

        chart.setTitle("StackedBar Chart");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addChartData(data1);
        chart.addChartData(data2);

        chart.setChartType(chartType);

        return chart;
    }

    /**
     * Two floating (range) series. Each is given as a start list and an end list of five values,
     * one per category.
     */
    private static AbstractChartModel makeFloatingChart() {

        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> sData1 = new ArrayList<Number>();
        sData1.add(24);
        sData1.add(35);
        sData1.add(3);
        sData1.add(7);
        sData1.add(67);

        // Each end value pairs with the start value at the same index. For series 1 the pairs are
        // 24→33, 35→65, 3→20, 7→13, and 67→10, so in the last category the end lies below the
        // start.
        List<Number> eData1 = new ArrayList<Number>();
        eData1.add(33);
        eData1.add(65);
        eData1.add(20);
        eData1.add(13);
        eData1.add(Integer.valueOf(10));

        List<Number> sData2 = new ArrayList<Number>();
        sData2.add(44);
        sData2.add(10);
        sData2.add(11);
        sData2.add(3);
        sData2.add(12);

        List<Number> eData2 = new ArrayList<Number>();
        eData2.add(47);
        eData2.add(21);
        eData2.add(23);
        eData2.add(55);
        eData2.add(29);

        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("Foating Chart");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        // Start and end lists are added in pairs, start first. The second range is added only
        // after the first pair is complete.
        chart.addStartData(sData1);
        chart.addEndData(eData1);

        chart.addStartData(sData2);
        chart.addEndData(eData2);

        return chart;
    }

    /**
     * Three plain series drawn together, each with its own kind from the type list at the same
     * index.
     */
    private static AbstractChartModel makeLineBarChart() {
        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(14);
        data2.add(25);
        data2.add(63);
        data2.add(13);
        data2.add(-17);

        List<Number> data3 = new ArrayList<Number>();
        data3.add(20);
        data3.add(35);
        data3.add(73);
        data3.add(23);
        data3.add(27);

        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");
        legend.add("legend3");

        // Index 0 (data1) is the line/area kind, and indexes 1 and 2 (data2, data3) are bars.
        List<String> chartType = new ArrayList<String>();
        chartType.add("LINEAREACHART");
        chartType.add("BARCHART");
        chartType.add("BARCHART");

        chart.setTitle("LineBar Chart");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addChartData(data1);
        chart.addChartData(data2);
        chart.addChartData(data3);

        chart.setChartType(chartType);

        return chart;
    }

    /**
     * Combines one start/end range with one plain series. The legend has two entries, one for the
     * range and one for the plain series.
     */
    private static AbstractChartModel makeFloatingLineChart() {
        ComplexChartModel chart = new ComplexChartModel();

        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> sData1 = new ArrayList<Number>();
        sData1.add(24);
        sData1.add(35);
        sData1.add(3);
        sData1.add(7);
        sData1.add(67);

        // As in makeFloatingChart, the last pair (67→-17) has its end below its start, and here
        // the end is also below zero.
        List<Number> eData1 = new ArrayList<Number>();
        eData1.add(33);
        eData1.add(65);
        eData1.add(20);
        eData1.add(13);
        eData1.add(-17);

        List<Number> data1 = new ArrayList<Number>();
        data1.add(54);
        data1.add(35);
        data1.add(13);
        data1.add(23);
        data1.add(87);

        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        // This type list has a single entry while one plain series is added. No type entry is
        // given for the range data.
        List<String> chartType = new ArrayList<String>();
        chartType.add("LINEAREACHART");
        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("StackedBar Chart");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        // The range pair is added before the plain series, matching the legend order floating
        // first, plain second.
        chart.addStartData(sData1);
        chart.addEndData(eData1);
        chart.addChartData(data1);

        chart.setChartType(chartType);

        return chart;
    }

    /**
     * Same data, labels and call order as makeFloatingLineChart. The only difference is that
     * setChartType is never called.
     */
    private static AbstractChartModel makeFloatingBarChart() {

        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> sData1 = new ArrayList<Number>();
        sData1.add(24);
        sData1.add(35);
        sData1.add(3);
        sData1.add(7);
        sData1.add(67);

        List<Number> eData1 = new ArrayList<Number>();
        eData1.add(33);
        eData1.add(65);
        eData1.add(20);
        eData1.add(13);
        eData1.add(-17);

        List<Number> data1 = new ArrayList<Number>();
        data1.add(54);
        data1.add(35);
        data1.add(13);
        data1.add(23);
        data1.add(87);

        List<String> legend = new ArrayList<String>();
        legend.add("legend1");
        legend.add("legend2");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("StackedBar Chart");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addStartData(sData1);
        chart.addEndData(eData1);
        chart.addChartData(data1);

        return chart;
    }

    /**
     * The fullest example: one start/end range, four plain series, per-series types, and two
     * horizontal markers on the value axis.
     */
    private static AbstractChartModel makeComplexChartWithMarker() {


        ComplexChartModel chart = new ComplexChartModel();
        List<String> category = new ArrayList<String>();
        category.add("category 1");
        category.add("category 2");
        category.add("category 3");
        category.add("category 4");
        category.add("category 5");

        List<Number> sData1 = new ArrayList<Number>();
        sData1.add(24);
        sData1.add(35);
        sData1.add(23);
        sData1.add(43);
        sData1.add(67);

        // Unlike the other range examples, ends fall below starts in four of five categories here
        // (24→14, 35→25, 43→13, 67→-17). Only category 3 rises (23→63).
        List<Number> eData1 = new ArrayList<Number>();
        eData1.add(14);
        eData1.add(25);
        eData1.add(63);
        eData1.add(13);
        eData1.add(-17);

        List<Number> data1 = new ArrayList<Number>();
        data1.add(54);
        data1.add(35);
        data1.add(13);
        data1.add(23);
        data1.add(87);

        List<Number> data2 = new ArrayList<Number>();
        data2.add(11);
        data2.add(35);
        data2.add(44);
        data2.add(21);
        data2.add(23);

        // data3 and data4 hold identical values, so the two stacked series contribute equal parts
        // in each category.
        List<Number> data3 = new ArrayList<Number>();
        data3.add(1);
        data3.add(15);
        data3.add(54);
        data3.add(29);
        data3.add(24);

        List<Number> data4 = new ArrayList<Number>();
        data4.add(1);
        data4.add(15);
        data4.add(54);
        data4.add(29);
        data4.add(24);


        // Five legend entries: the first names the range, and the next four follow the order in
        // which data1 to data4 are added.
        List<String> legend = new ArrayList<String>();
        legend.add("floatingChart");
        legend.add("lineChart");
        legend.add("stackedBarChart1");
        legend.add("stackedBarChart2");
        legend.add("barChart");

        // Four type entries, one for each plain series: data1 is line/area, data2 and data3 are
        // stacked bars, and data4 is a bar.
        List<String> chartType = new ArrayList<String>();
        chartType.add("LINEAREACHART");
        chartType.add("STACKEDBARCHART");
        chartType.add("STACKEDBARCHART");
        chartType.add("BARCHART");


        // Marker values and labels are parallel lists: index 0 pairs 95 with "marker 1", and index
        // 1 pairs 20 with "marker 2". The value 95 is above every data value in this chart, the
        // largest of which is 87.
        List<Number> markerValue = new ArrayList<Number>();
        markerValue.add(95);
        markerValue.add(20);

        List<String> markerLabel = new ArrayList<String>();
        markerLabel.add("marker 1");
        markerLabel.add("marker 2");

        chart.setCategoryAxisLabel("CATEGORY");
        chart.setTitle("StackedBar Chart");
        chart.setValueAxisLabel("VALUE");
        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addStartData(sData1);
        chart.addEndData(eData1);
        chart.addChartData(data1);
        chart.addChartData(data2);
        chart.addChartData(data3);
        chart.addChartData(data4);


        // Types and markers are set after all series are added, so every list is complete when the
        // model receives it.
        chart.setChartType(chartType);

        chart.setMarkerLabel(markerLabel);
        chart.setMarkerValue(markerValue);

        return chart;
    }

    /**
     * Uses a different model class: one series of five values, one per category, with a single
     * legend entry.
     */
    private static AbstractChartModel makeSpiderChart() {

        SpiderChartModel chart = new SpiderChartModel();
        List<String> category = new ArrayList<String>();
        category.add("Category1");
        category.add("Category2");
        category.add("Category3");
        category.add("Category4");
        category.add("Category5");

        List<String> legend = new ArrayList<String>();
        legend.add("Legend");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(89);
        data1.add(43);
        data1.add(67);

        chart.setCategory(category);

        chart.setLegend(legend);
        chart.addChartData(data1);
        // The title is set after the data here, unlike the other factories, which shows that these
        // setters do not need a fixed order among themselves in this code.
        chart.setTitle("Spider Chart");

        return chart;
    }

    /**
     * A single-series model, so it uses setChartData rather than addChartData and sets no legend.
     * The five values sum to 192, so the largest, 67, is about 35% of the total.
     */
    private static AbstractChartModel makePieChart() {

        PieChartModel chart = new PieChartModel();
        List<String> category = new ArrayList<String>();
        // Each label is a fixed prefix joined with a digit from 1 to 5, giving five category names
        // that match the five values.
        category.add("분류 " + "1");
        category.add("분류 " + "2");
        category.add("분류 " + "3");
        category.add("분류 " + "4");
        category.add("분류 " + "5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);


        chart.setTitle("Pie Chart");
        chart.setCategory(category);

        chart.setChartData(data1);


        return chart;
    }

    /**
     * Same categories and values as makePieChart, but on the doughnut model, with a footer line
     * added under the chart.
     */
    private static AbstractChartModel makeDoughnut3DChart() {
        Doughnut3DChartModel chart = new Doughnut3DChartModel();

        List<String> category = new ArrayList<String>();
        category.add("분류 " + "1");
        category.add("분류 " + "2");
        category.add("분류 " + "3");
        category.add("분류 " + "4");
        category.add("분류 " + "5");

        List<Number> data1 = new ArrayList<Number>();
        data1.add(24);
        data1.add(35);
        data1.add(23);
        data1.add(43);
        data1.add(67);


        chart.setTitle("Doughnut 3D Chart");
        chart.setCategory(category);

        chart.setChartData(data1);
        // The footer text is passed as a single string. It goes through no formatting here.
        chart.setFooter("클릭하면 상세화면을 볼 수 있습니다~");


        return chart;
    }

    /**
     * Builds a scrollable grid that shows each palette color as a text field with its RGBA numbers
     * next to a filled swatch.
     */
    private static Component makeColorPanel() {

        // 51 colors. The last 15 repeat the RGB values of the 15 before them with alpha 50. Colors
        // built with three arguments get alpha 255.
        Color[] colorMap = {
            new Color(251, 195, 195, 255),
            new Color(251, 195, 224, 255),
            new Color(246, 128, 245, 255),
            new Color(195, 199, 251, 255),
            new Color(195, 232, 251, 255),
            new Color(198, 251, 195, 255),
            new Color(251, 248, 195, 225),
            new Color(236, 62, 127, 255),
            new Color(249, 194, 129, 225),
            new Color(250, 245, 102, 255),
            new Color(186, 250, 102, 225),
            new Color(102, 250, 161, 255),
            new Color(104, 122, 233, 225),
            new Color(253, 149, 1, 255),
            new Color(13, 180, 210, 225),
            new Color(237, 217, 46),
            new Color(249, 134, 134),
            new Color(221, 205, 249),
            new Color(158, 166, 248),
            new Color(203, 166, 235),
            new Color(188, 217, 222),
            new Color(196, 68, 208, 255),
            new Color(222, 173, 24, 255),
            new Color(58, 135, 166, 255),
            new Color(102, 184, 84, 255),
            new Color(173, 250, 8, 255),
            new Color(181, 178, 103, 255),
            new Color(250, 123, 189, 225),
            new Color(123, 183, 250, 255),
            new Color(233, 34, 109, 225),
            new Color(33, 101, 22, 255),
            new Color(117, 253, 69, 225),
            new Color(124, 21, 167, 255),
            new Color(4, 218, 250, 225),
            new Color(194, 21, 23, 255),
            new Color(45, 187, 22, 225),
            new Color(196, 68, 208, 50),
            new Color(222, 173, 24, 50),
            new Color(58, 135, 166, 50),
            new Color(102, 184, 84, 50),
            new Color(173, 250, 8, 50),
            new Color(181, 178, 103, 50),
            new Color(250, 123, 189, 50),
            new Color(123, 183, 250, 50),
            new Color(233, 34, 109, 50),
            new Color(33, 101, 22, 50),
            new Color(117, 253, 69, 50),
            new Color(124, 21, 167, 50),
            new Color(4, 218, 250, 50),
            new Color(194, 21, 23, 50),
            new Color(45, 187, 22, 50) };

        // Each color adds two components, giving 102 in all. With 51 / 3 = 17 rows, GridLayout
        // uses the row count and works out the columns as 102 / 17 = 6, so each row holds three
        // text-and-swatch pairs. If the palette length is not a multiple of 3, the integer
        // division changes the row count and the column count follows.
        JPanel panel = new JPanel(new GridLayout(colorMap.length / 3, 6));
        panel.setBackground(Color.WHITE);
        for (Color color : colorMap) {
            // The text lists red, green, blue and alpha in that order, so alpha is visible even
            // for colors made without one.
            panel.add(new JTextField(color.getRed() + ", " + color.getGreen() + "," + color.getBlue() + ", "
                + color.getAlpha()));

            JPanel colorLb = new JPanel();
            // The preferred size gives each swatch a visible minimum. GridLayout still stretches
            // all cells to the same size inside the panel.
            colorLb.setPreferredSize(new Dimension(80, 30));
            colorLb.setBackground(color);
            panel.add(colorLb);
        }
        // The scroll pane lets the 17-row grid be scrolled when it is taller than the tab.
        return new JScrollPane(panel);
    }
}
