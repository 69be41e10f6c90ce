package com.telnorio.util;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Simple thread safe Object pool for reusing objects.
 * This class stores returned objects as SoftReferences so that they can be
 * reclaimed when memory runs low.
 */
public final class ObjectPool {

	/** Pool for the SoftReference of the returned objects. */
	private List<Object> pool;
	/** Class of object that generates dynamic object using newInstance(). */
	private Class<?> objectClass;
	
	/**
	 * Creates an empty Object pool of the given class.
	 * <p>
	 * @param        objectClass - class for the pool
	 */
	public ObjectPool(Class<?> objectClass) {
		this.pool =  new ArrayList<Object>();
		this.objectClass = objectClass;
	}
	
	/**
	 * Returns the stored object from the pool when exists. 
	 * If none are available, creates an instance using newInstance() method 
	 * if objectClass is declared.
	 * <p>
	 * @return       Object, dynamically created object
	 * @exception InstantiationException - if this Class represents an abstract class.
	 * @exception IllegalAccessException - if the class or its nullary constructor is not accessible.
	 */
	public synchronized Object borrowObject() throws InstantiationException, IllegalAccessException {
		Object obj = null;
		// Cleared references give null, and the loop moves on. Each pass removes one entry or
		// creates an object, so the loop ends.
		while(obj == null){
			if(pool.isEmpty()){
				if(objectClass != null){
					// An object is created only when the pool is empty. Without a class,
					// NoSuchElementException is thrown.
					obj = objectClass.newInstance();
				}else{
					throw new NoSuchElementException();
				}
			}else{
				// Taking from the end means the most recently returned object is reused first.
				SoftReference<?> ref = (SoftReference<?>) pool.remove(pool.size() - 1);
				obj = ref.get(); //if SoftReference is cleared, obj will be null.
			}
		}
		return obj;
	}
	
	/**
	 * Returns the <code>obj</code> back to the pool. When cleared, the stored
	 * SoftReference will be null and won't work.
	 * <p>
	 * @param	obj
	 */
	public synchronized void returnObject(Object obj) {
		// Any object is accepted, with no type or duplicate check.
		pool.add(new SoftReference<Object>(obj));
		this.notifyAll();
	}
}
