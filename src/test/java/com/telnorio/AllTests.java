package com.telnorio;

import com.telnorio.client.AllClientTest;
import com.telnorio.data.AllDataTest;
import com.telnorio.model.AllModelTest;
import com.telnorio.processor.AllProcessorTest;
import com.telnorio.server.AllServerTest;
import com.telnorio.swing.AllSwingTest;
import com.telnorio.util.AllUtilTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the client, model, processor, util, data, server and swing test suites together as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ AllClientTest.class, AllModelTest.class,
		AllProcessorTest.class, AllUtilTest.class, AllDataTest.class,
		AllServerTest.class, AllSwingTest.class })
public class AllTests {

}
