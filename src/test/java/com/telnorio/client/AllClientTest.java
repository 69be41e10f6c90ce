package com.telnorio.client;

import com.telnorio.client.gui.ClientJobsTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the client tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ ClientJobsTest.class })
public class AllClientTest {

}
