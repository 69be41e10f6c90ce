package com.telnorio.model;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the model tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ InventoryTest1.class, InventoryTest2.class, BOMTest.class })
public class AllModelTest {

}
