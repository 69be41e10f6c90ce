package com.telnorio.server;

import com.telnorio.controller.MainControllerTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the server program's tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ MainControllerTest.class })
public class AllServerTest {

}
