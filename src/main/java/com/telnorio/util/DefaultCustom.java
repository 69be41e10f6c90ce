package com.telnorio.util;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a simple implementation of the Custom interface. It supports the list of objects.
 */
public class DefaultCustom implements Custom
{
	private List<Object> data;

	public void setData(List<Object> data)
	{
		// The list is kept, not copied, so later changes by the caller show through. getData()
		// returns null until data is set or added.
		this.data = data;
	}

	public List<Object> getData()
	{
		return data;
	}

	public void addData(Object value)
	{
		// The list is created on the first add.
		if (this.data == null)
			this.data = new ArrayList<Object>();
		this.data.add(value);
	}

	public Object getData(int index)
	{
		// With no data or an index past the end, an empty string is returned. A negative index
		// still throws.
		if (this.data != null && this.size() > index)
			return this.data.get(index);
		else
			return "";
	}

	public int size()
	{
		return this.data == null ? 0 : this.data.size();
	}
}
