package com.telnorio.client;

import com.telnorio.client.gui.ClientJobsTest;
import com.telnorio.client.gui.analysis.AnalysisViewsTest;
import com.telnorio.client.gui.data.DataViewsTest;
import com.telnorio.client.gui.plan.PlanViewsTest;
import com.telnorio.client.gui.report.ReportsTest;
import com.telnorio.client.gui.tool.ToolViewsTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the client tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ ClientJobsTest.class, DataViewsTest.class, PlanViewsTest.class,
		ToolViewsTest.class, ReportsTest.class, AnalysisViewsTest.class })
public class AllClientTest {

}
