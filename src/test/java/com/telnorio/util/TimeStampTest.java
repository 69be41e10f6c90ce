package com.telnorio.util;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * TimeStamp counts instants less than 10 ms apart as one, also as a hash key.
 */
public class TimeStampTest {

	@Test
	public void stampsAFewMillisecondsApartAreOneKey() {
		Set<TimeStamp> stamps = new HashSet<TimeStamp>();
		stamps.add(new TimeStamp(1800000000000L));
		stamps.add(new TimeStamp(1800000000003L));

		Assert.assertEquals(1, stamps.size());
		Assert.assertTrue(stamps.contains(new TimeStamp(1800000000006L)));
		Assert.assertFalse(stamps.contains(new TimeStamp(1800000000020L)));
	}
}
