package com.telnorio.util;

import java.util.List;

/**
 * This object is to add user's data on element. Applications that have called this, has no rule to control the size of
 * the data. So, it is up to the application to make sure the size of the data.
 */
public interface Custom
{
	/**
	 * The caller is responsible for limiting how much data is added. Implementations set no bound.
	 */
	public void setData(List<Object> data);

	public List<Object> getData();

	public void addData(Object value);

	public Object getData(int index);

	public int size();
}
