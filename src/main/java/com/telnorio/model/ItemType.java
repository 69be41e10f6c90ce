/*
 * getInstance returns the first constant whose name starts with the given text, else ITEM.
 */
package com.telnorio.model;

public enum ItemType {
	MATERIAL, ITEM, PRODUCT;

	public static ItemType getInstance(String type) {
		for (ItemType iType : ItemType.values()) {
			if (iType.toString().startsWith(type))
				return iType;
		}
		return ITEM;
	}
}
