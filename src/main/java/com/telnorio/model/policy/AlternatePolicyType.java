/*
 * Lists alternate policy kinds and resolves a name to one, ignoring case.
 */
package com.telnorio.model.policy;

/**
 * 
 * Enum class for AlternatePolicyType.
 *
 */
public enum AlternatePolicyType {
	PRIORITY,PROPORTION,FAST,COST;
	
	public static AlternatePolicyType getInstance(String name) {
		AlternatePolicyType[] values = values();
		for ( AlternatePolicyType type : values ) {
			if ( type.toString().equalsIgnoreCase(name)){
				return type;
			}
		}
		// Unmatched or null names yield FAST.
		return FAST;
	}
}
