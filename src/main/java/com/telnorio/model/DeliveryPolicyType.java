/*
 * Delivery policies; toOnceDeliveryPolicy keeps SHORT and maps every other value, including null,
 * to COMPLETE.
 */
package com.telnorio.model;

public enum DeliveryPolicyType {
	COMPLETE, PARTIAL, SHORT, DUEDATE_PARTIAL;

	public static DeliveryPolicyType getInstance(String name) {
		return DeliveryPolicyType.valueOf(name);
	}

	public static DeliveryPolicyType toOnceDeliveryPolicy(DeliveryPolicyType deliveryPolicy) {
		if (SHORT.equals(deliveryPolicy)) {
			return SHORT;
		} else {
			return COMPLETE;
		}
	}
}
