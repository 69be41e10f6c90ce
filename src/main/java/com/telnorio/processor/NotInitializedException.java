/*
 * Checked exception carrying only a message, declared by processor process methods.
 */
package com.telnorio.processor;

public class NotInitializedException extends Exception {

	private static final long serialVersionUID = 2406370794175732391L;
	
	public NotInitializedException(String message){
		super(message);
	}
	

}
