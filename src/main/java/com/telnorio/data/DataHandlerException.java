package com.telnorio.data;

/**
 * Thrown when a data handler cannot reach its data source.
 */
public class DataHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataHandlerException(String message) {
		super(message);
	}
}
