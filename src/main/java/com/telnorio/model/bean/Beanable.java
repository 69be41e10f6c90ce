package com.telnorio.model.bean;

/**
 * A model that hands out a serializable bean of its values.
 */
public interface Beanable<T> {
	T getBean();
}
