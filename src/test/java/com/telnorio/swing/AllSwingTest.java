package com.telnorio.swing;

import com.telnorio.swing.chart.ComplexChartModelTest;
import com.telnorio.swing.graph.GraphModelTest;
import com.telnorio.swing.jsuite.JPVTreeTest;
import com.telnorio.swing.jsuite.PVTableEditorTest;
import com.telnorio.swing.table.GridTableTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the Swing component library's tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ ComplexChartModelTest.class, GraphModelTest.class, PVTableEditorTest.class,
		JPVTreeTest.class, GridTableTest.class })
public class AllSwingTest {

}
