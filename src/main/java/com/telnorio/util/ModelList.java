package com.telnorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This <strong>mutable</strong> object is for traversing and fetching models.
 * This class supports 1) accessing a model by its id or subId,
 * 2) sorting in the list, and 3) subId.
 * <p>
 * The model maintains the insertion order and can be sorted by default 
 * ordering or by a given comparator.  Duplicates of a model's id are not
 * allowed, and neither are duplicates of a non-null subId.
 */
public final class ModelList<T extends Model> {

/*--------------------------------------------------------------------------*\
- Implementation of this class
- This class uses one list of models and one map of model id and model.
- If model has subId which is not null, this class has map of model subId and model.
\*-------------------------------------------------------------------------*/

	private ArrayList<T> models;
    /**
     * Maps each model id to its model and always holds the same models as the list.
     */
    private Map<String, T> idModelMap;
    /**
     * Stays null until the first model with a non-null subId is added, so every reader checks for
     * null first.
     */
    private Map<Object, T> subIdModelMap; 

    /** Default constructor. */
    public ModelList(){
        this.models = new ArrayList<T>(); 
        this.idModelMap = new HashMap<String, T>();
    }
    
    /**
     * Constructor with initial capacity. 
     * <p>
     * @param        initialCapacity, the capacity of models and idModelMap
     */
    public ModelList(int initialCapacity){
    	this.models = new ArrayList<T>(initialCapacity); 
        this.idModelMap = new HashMap<String, T>(initialCapacity);
    }
    
    /**
     * Minimizes the capacity of this list to be the size of this 
     * model.
     * <p>
     * An application uses this operation to minimize the storage of an 
     * instance of this class.
     */
    public void trimToSize(){
    	if(this.models != null ) this.models.trimToSize();
    }
    
    /**
     * Answer <code>true</code> if this list has the given model id; false 
     * otherwise.
     * <p>
     * @param       id 
     * @return      true if list has the id; false otherwise.
     */
    public synchronized boolean hasModel(String id){
    	return this.idModelMap.containsKey(id);
    }

    /**
     * Answer <code>true</code> if this list has the given model subId; 
     * <code>false</code> otherwise.
     * <p> 
     * @param       subId 
     * @return      <code>true</code> if list has the subId; 
     * 				<code>false</code> otherwise. 
     */
    public synchronized boolean hasModel(Object subId){
        // With no subId map yet, no model has a subId, so the answer is false.
        if(this.subIdModelMap == null ) return false;
        return this.subIdModelMap.containsKey(subId);
    }
    
    /**
     * Gets and answer the model with the given model id.
     * <p>
     * @param         id
     * @return        the model having the id; <code>null</code> if list 
     * 				  does not have the model.
     */
    public synchronized T getModel(String id){
        return hasModel(id) ? this.idModelMap.get(id) : null;
    }
    
    /**
     * Gets and answer the model having matching subId.
     * <p>
     * @param         subId 
     * @return        if no model has the subId, answers <code>null</code>
     */
    public synchronized T getModel(Object subId){
        if(this.subIdModelMap == null ) return null;
        return ( this.subIdModelMap.containsKey( subId ) ) ? 
        		this.subIdModelMap.get(subId) : null;
    }
    
    /**
     * set models by given model list.
     * <p>
     * @param         models, list of models to set.
     * @exception     IllegalArgumentException
     */
    public synchronized void setModels(List<T> models){
    	if( models == null ) 
			throw new IllegalArgumentException("The list to add shouldn't be null");
		// Models that come before a duplicate in the given list stay added after the exception,
		// and the rest are not added.
		clear();
		this.addModels( models );
    }
    
    /**
     * Answer models. 
     * <p>
     * @return         the internal list of models
     */
    public List<T> getModels(){
        // Changes made through the returned list skip the id and subId maps.
        return this.models;
    }
    
    /**
     * Gets and answer model list having the given <code>id</code> by
     * regular expression with this id data.
     * <p>
     * @param id model id converted to a regular expression for matching.
     * @return If there are models having the id <code>result</code> 
     *          will share the same models with ModelList. 
     *         So don't change the content of the models in the 
     *         result ModelList. 
     */
    public List<T> getModels(String id){
    	List<T> result = new ArrayList<T>();
    	// String.matches needs the whole id to match the converted pattern, not just a part of it.
    	id = RegularExpressionConverter.convertToRegularExpressionForm(id);
    	synchronized(this){
	        for(T model : this.models){
			    if( model.getId().matches(id) ) {
			    	result.add(model);
			    }
	        }
    	}
        return result;
    }
    
    /**
     * Add models to this model when the given models are not <code>null</code>.
     * This method doesn't clear models before adding.
     * <p>
     * @param         models, list of models
     */
    public void addModels(List<T> models){
    	if(models == null ) return;
        // Each addModel takes the lock on its own, so other threads may see a partly added list.
        for(int i =0; i<models.size(); i++ ) {
        	this.addModel( models.get(i) );
        }
    }
    
    /**
     * Add model to this model.
     * <p>
     * @param         model, model to add.
     * @exception     IllegalArgumentException
     */
    public synchronized void addModel(T model){
    	if(model == null ) 
    		throw new IllegalArgumentException("The model to add shouldn't be null");
        // Both duplicate checks run before any structure changes, so a rejected model leaves the
        // list, id map and subId map as they were.
        if(this.idModelMap.containsKey(model.getId())) {
        	throw new IllegalArgumentException(
        			"The id of the model to add has duplicates : " +model);
        }
        if(model.getSubId() != null ){
        	// The first non-null subId creates the map, which is empty, so no duplicate check is
        	// needed.
        	if( this.subIdModelMap == null ) {
        		this.subIdModelMap = new HashMap<Object,T>();
        	}
        	else if(this.subIdModelMap.containsKey(model.getSubId())) {
        		throw new IllegalArgumentException(
        			"The subId of the model to add has duplicates : " +model);
        	}
        	this.subIdModelMap.put(model.getSubId(), model);
        }
        this.models.add(model);
        this.idModelMap.put(model.getId(), model);
    }
    
    /**
     * Remove the model from this collection with matching given id.
     * <p>
     * @param id  
     * @return true if this list contained the specified element
     */
    public synchronized boolean remove(String id){
    	try {
    		// An unknown id gives null, and the NullPointerException that follows is answered as
    		// false.
    		Model model = getModel(id);
        	if(this.subIdModelMap != null ) { 
        		// A null subId is a valid HashMap key, so models without a subId pass through here
        		// too.
        		this.subIdModelMap.remove(model.getSubId());
        	}
        	this.idModelMap.remove(model.getId());
            // Removes the first element equal to the model by equals, not by id.
            return this.models.remove(model);
		} catch(Exception e) {
			return false;
		}
    }
    
    /**
     * Remove the model from this collection with matching given model.
     * <p>
     * @param model  
     * @return true if this list contained the specified element
     */
    public synchronized boolean remove(T model){
    	// A null model throws NullPointerException here, and the exception is not caught.
    	if(this.subIdModelMap != null ) { 
    		this.subIdModelMap.remove(model.getSubId());
    	}
    	this.idModelMap.remove(model.getId());
        return this.models.remove(model);
    }

    /**
     * Removes all this collection's elements that are also contained in the
     * specified collection.
     * <p>
     * @param models
     */
    public synchronized void removeAll(Collection<T> models){
    	if ( models == null || models.size() == 0) return;
        for(T model : models) {
            this.remove(model);
        }
    }
    
    /**
     * Clears this list to empty.
     * Calling this method enables to use the cleared model as the new
     * empty model.
     */
    public synchronized void clear(){
        this.models.clear();
        this.idModelMap.clear();
        // The subId map is emptied but kept, so it is not set back to null.
        if(this.subIdModelMap != null ) { 
        	this.subIdModelMap.clear();
        }
    }
    
    /** 
     * Sort this list using the default comparing method which is 
     *  Comparable. 
     */
    public synchronized void sort(){
        // Throws ClassCastException if the models are not Comparable. Only the list order changes;
        // the maps are unaffected.
        Collections.sort(this.models);
    }
    
    /**
     * Sort this list using the given comparator.
     * <p>
     * @param      comparator 
     */
    public synchronized void sort(Comparator<T> comparator){
        // A null comparator sorts by natural ordering.
        Collections.sort(this.models, comparator);
    }
    
    /** Answer the number of the elements */
    public int size(){
        return this.models.size();
    }
    
    /** Answer <code>true</code> if the number of the elements is zero; 
     * <code>false</code> otherwise. 
     */
    public boolean isEmpty(){
        return this.models.isEmpty();
    }
    
    /**
     *  Compare two ModelLists and answer <code>true</code> if they have 
     *  the same models, id models, subIdModels.
     *  <p>
     *  @param	obj   object to compare
     *  @return true if equal
     */
    public boolean equals(Object obj){
    	// List equality depends on order, so the same models in a different order are unequal. An
    	// emptied subId map is also unequal to a subId map that was never created.
    	if(!(obj instanceof ModelList)) return false;
        ModelList<T> another = (ModelList<T>)obj;
       
        if( ( another.models == null ? this.models == null 
	        		: another.models.equals(this.models) ) &&
	        ( another.idModelMap == null ? this.idModelMap == null 
	        		: another.idModelMap.equals(this.idModelMap) ) &&
	        ( another.subIdModelMap == null ? this.subIdModelMap == null 
	        		: another.subIdModelMap.equals(this.subIdModelMap) ) 
	        		) return true;
        
        return false;
    }
    
    /** 
     *  Define the hash code for this object
     *  <p>
     *  @return hash code
     */
    public int hashCode(){
    	// Uses the same three fields as equals. For an empty list with no subId map: 37*17+1 =
    	// 630, then 630*37 = 23310, then 23310*37 = 862470.
    	int result = 17;
        result = 37 * result 
        	+ (this.models == null ? 0 : this.models.hashCode());
        result = 37 * result 
        	+ (this.idModelMap == null ? 0 : this.idModelMap.hashCode());
        result = 37 * result 
        	+ (this.subIdModelMap == null ? 0 : this.subIdModelMap.hashCode());
        return result;
    }
    
    /**
     *  Answer a concise printable format of this object.
     *  <p>
     *  @return String
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getSimpleName());
        sb.append("[");
        for(Iterator<T> it = this.models.iterator(); it.hasNext();) {
            // Lists only the ids, in the current list order.
            sb.append(it.next().getId());
            if(it.hasNext()) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
    
}
