package com.telnorio.processor;

/**
 * The trailing numbers are the ordinals; reordering or inserting constants shifts them.
 */
public enum OrderSortType {
	
	/** planning by order's due-date */
	DUE_DATE, 															//0
	DUE_DATE_REVERSE, 													//1
	
	/** planning by order's quantity */
	QUANTITY, 															//2
	
	/** planning by order's priority */
	ORDER_PRIORITY, CUSTOMER_PRIORITY, PRODUCT_PRIORITY, 				//3,4,5
	
	/** planning by product's price */
	PRODUCT_PRICE; 														//6
}
