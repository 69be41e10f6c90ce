package com.telnorio.util;

import java.util.List;

/**
 * Return value of getId() function should be considered as unique. And
 * compareTo function depends on it. So if you don't inherit the
 * Model, you must care of it.
 * 
 *
 */
public abstract class Model implements Comparable<Model> {
	
	/**
	 * The id alone drives compareTo and hashCode.
	 */
	protected String id;   // ID of model
	private Object subId;  // SubId
	private Custom custom; // Customed fields
	
	public Model(String id) {
		if (id == null) {
			throw new IllegalArgumentException("ID must be not null!");
		}
		this.id = id;
	}
	
	/**
	 * The id is not checked here. A null id makes hashCode, compareTo and equals throw
	 * NullPointerException.
	 */
	public Model(String id, Object subId) {
		this.id = id;
		this.subId = subId;
	}
	
	public String getId() {
		return id;
	}
	
	public Object getSubId() {
		return subId;
	}

	public Custom getCustomField() {
		return custom;
	}
	
	@SuppressWarnings("unchecked")
	public List<Object> getCustomFieldList() {
		return custom != null ? custom.getData() : null;
	}
	
	public Object getCustomField(int index) {
		return custom != null ? custom.getData(index) : null;
	}
	
	public void setCustomField(Custom custom) {
		this.custom = custom;
	}
	
	/*
	 * Should be the comparing id.
	 */
	public int compareTo(Model o) {
		// subId is ignored, so models that differ only in subId compare as 0 while equals returns
		// false. Sorted sets and maps keep only one of them.
		return getId().compareTo(o.getId());
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		} else if (this == o) {
			return true;
		} else if (o instanceof Model) {
			Model another = (Model) o;
			// Equality needs the same id and the same subId, or both subIds null. hashCode uses
			// only id, which equal models share.
			if (another.id.equals(id)) {
				return another.subId == null ? 
						subId == null : another.subId.equals(subId);
			}
		}
		
		return false;
	}
	
	@Override
	public String toString() {
		return id;
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
