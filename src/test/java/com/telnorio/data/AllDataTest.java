package com.telnorio.data;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the data handler tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ XmlRowProcessorTest.class, JdbcDataHandlerTest.class })
public class AllDataTest {

}
