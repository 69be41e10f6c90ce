package com.telnorio.util;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the util tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ TimeStampTest.class })
public class AllUtilTest {

}
