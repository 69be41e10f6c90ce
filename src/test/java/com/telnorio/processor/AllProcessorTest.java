package com.telnorio.processor;

import com.telnorio.processor.selector.BackwardResourceSelectorTest1;
import com.telnorio.processor.selector.BackwardResourceSelectorTest2;
import com.telnorio.processor.selector.ForwardResourceSelectorTest1;
import com.telnorio.processor.selector.ForwardResourceSelectorTest2;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * Runs the processor tests as one JUnit 4 suite.
 */
@RunWith(Suite.class)
@SuiteClasses({ AllocatorTest1.class, AllocatorTest2.class, OrderConverterTest.class,
		PlanProcessorTest.class,
		BackwardResourceSelectorTest1.class, BackwardResourceSelectorTest2.class,
		ForwardResourceSelectorTest1.class, ForwardResourceSelectorTest2.class })
public class AllProcessorTest {

}
