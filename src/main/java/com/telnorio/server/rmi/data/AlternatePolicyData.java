package com.telnorio.server.rmi.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An edited alternate policy: its type and the new values keyed by route or BOR id.
 */
public class AlternatePolicyData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String policyType;
	private Map<String, Double> values = new HashMap<String, Double>();

	public String getPolicyType() {
		return policyType;
	}

	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}

	public void addValue(String key, double value) {
		values.put(key, value);
	}

	public boolean hasKey(String key) {
		return values.containsKey(key);
	}

	public double getValue(String key) {
		return values.get(key);
	}
}
