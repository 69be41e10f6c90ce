package com.telnorio.util;

import com.telnorio.model.ModelMapType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The model can represent cross reference specified to the specific model 
 * types and add a double value.
 * 
 * The value is stored per ordered pair of model A and model B.
 * 
 * This model is useful for 2-way mapping of many-to-many reference between 
 * any two model objects.
 * 
 * Each type of the model can get all related models of A (or B) type using 
 * a B (or A) model.
 */
public final class ModelMap<A extends Model, B extends Model> {

	/**
	 * Compared in equals; the description is not.
	 */
	private ModelMapType type;
    private String description;
    /**
     * Mirrors bToAs: b is in aToBs.get(a) exactly when a is in bToAs.get(b). Sets that become
     * empty are removed, so no stored set is ever empty.
     */
    private Map<A, Set<B>> aToBs = new HashMap<A, Set<B>>();
    private Map<B, Set<A>> bToAs = new HashMap<B, Set<A>>();
    
    /**
     * The key is the two-element list [a, b]. List equality compares elements in order, so a fresh
     * list finds the entry, and (a, b) is a different key from (b, a). Values are kept apart from
     * cross references: putting a value adds no reference, and removing a reference keeps its
     * value.
     */
    private Map<List<Model>, Double> values = new HashMap<List<Model>, Double>();
    
    /**
     * Constructor.
     * <p>
     * @param        type, type constant
     */
    public ModelMap(ModelMapType type) {
    	this.type = type;
    }
    
    /**
     * Constructor.
     * <p>
     * @param        type, type constant
     * @param        description, description 
     */
    public ModelMap(ModelMapType type, String description){
    	this.type = type;
    	this.description = description;
    }
    
    /**
     * Answers the type of this map.
     * <p>
     * @return the type of this map.
     */
    public ModelMapType getType() {
    	return this.type;
    }
    
    /**
     * Answer <code>true</code> if this map has the specified Model A.
     * <p>
     * @param        a, Model A
     * @return       true if this map has the specified Model A; false otherwise.
     */
    public synchronized boolean hasModelA(A a){
		return this.aToBs.containsKey(a);
	}
    
    /**
     * Answer <code>true</code> if this map has the specified Model B.
     * <p>
     * @param        b, Model B
     * @return       true if this map has the specified Model B; false otherwise.
     */
    public synchronized boolean hasModelB(B b){
        return this.bToAs.containsKey(b);
    }
    
    /**
     * Answer <code>true</code> if this map has the value to specific A and B.
     * <p>
     * @param        a, Model A
     * @param        b, Model B
     * @return       true if this map has the value of specific A and B; 
     * 				 false otherwise.
     */
    public synchronized boolean hasValue(A a,B b){
        // temporary key of a and b
    	List<Model> tempValueKey = new ArrayList<Model>();
    	tempValueKey.add(a);
    	tempValueKey.add(b);
    	return this.values.containsKey(tempValueKey);
    }
    
    /**
     * Gets and answer a set of Model A with the given model B.
     * <p>
     * @param        b, Model B
     * @return       A copied set of Model A by the given b; null if model B
     * 				 does not reference any Model A.
     */
    public synchronized Set<A> getA(B b) {
        // Answers a copy, so callers can change the result without changing the map. Answers null
        // instead of an empty set for an unknown b.
        return this.bToAs.containsKey(b) ? new HashSet<A>(this.bToAs.get(b)) : null; 
    }
    
    /**
     * Gets and answer a set of Model B with the given model A.
     * <p>
     * @param        a, Model A
     * @return       A copied set of Model B by the given a; null if model A
     * 				 does not reference any Model B.
     */
    public synchronized Set<B> getB(A a){
        // Answers a copy, or null when a has no references.
        return this.aToBs.containsKey(a) ? new HashSet<B>(this.aToBs.get(a)) : null; 
    }
    
    /**
     * Gets and answer a double value by the given model A and model B.
     * <p>
     * @param        a, Model A
     * @param        b, Model B
     * @return       The value of A and B; 0 if no value was put
     */
    public synchronized Double getValue(A a, B b){
    	List<Model> tempValueKey = new ArrayList<Model>();
    	tempValueKey.add(a);
    	tempValueKey.add(b);
    	Double value = this.values.get(tempValueKey);
        // A missing pair, or a pair stored with a null value, answers 0.
        return (value == null) ? new Double(0) : value;
    }
    
    /**
     * Answer A keys without duplicates, SHARING the field aToBs .
     * <p>
     * @return        A set of keys
     */
    public Set<A> aToBsKeySet(){
        // This is a live key view: removing a key through it removes the entry from aToBs only,
        // and bToAs is left unchanged.
        return this.aToBs.keySet();
    }
    
    /**
     * Answer B keys without duplicates, SHARING the field bToAs .
     * <p>
     * @return        A set of keys
     */
    public Set<B> bToAsKeySet(){
        // This is a live key view: removing a key through it removes the entry from bToAs only.
        return this.bToAs.keySet();
    }
    
    /**
     * Add the given Model A list and Model B list to cross reference of
     * the A to B and B to A.
     * <p>
     * @param       as, list of Model A objects
     * @param       bs, list of Model B objects
     * @exception   IllegalArgumentException if any list or model is null
     */
    public void addCrossReference(List<A> as, List<B> bs ){
    	// Null elements inside the lists throw later, in addCrossReference(a, b), after the pairs
    	// before them were already added.
    	if(as == null || bs == null ) 
    		throw new IllegalArgumentException( "The model to add shouldn't be null" );
        for(int i=0; i<as.size(); i++) {
        	A a = as.get(i);
        	// Each pair takes the lock on its own, so the batch is not atomic.
        	addCrossReference(a, bs);
        }
    }
    
    /**
     * Add the given Model A and Model B list to cross reference of
     * the A to B and B to A.
     * <p>
     * @param        a, Model A
     * @param        bs, list of Model Bs
     * @exception    IllegalArgumentException if any parameter or model is null
     */
    public void addCrossReference(A a, List<B> bs){
    	if(bs == null ) 
    		throw new IllegalArgumentException( "The model to add shouldn't be null" );
        for(int i=0; i<bs.size(); i++) {
        	B b = bs.get(i);
        	// A null a or b is rejected by the pairwise overload.
        	addCrossReference(a, b);
        }
    }
    
    /**
     * Add the given Model A list and Model B to cross reference of
     * the A to B and B to A.
     * <p>
     * @param        as, list of Model As
     * @param        b, Model B
     * @exception    IllegalArgumentException if any parameter or model is null
     */
    public void addCrossReference(List<A> as, B b){
    	if(as == null ) 
    		throw new IllegalArgumentException( "The model to add shouldn't be null" );
        for(int i=0; i<as.size(); i++) {
        	A a = as.get(i);
        	addCrossReference(a, b);
        }
    }
    
    /**
     * Add the given a to b in map aToBs and b to a in map bToAs. 
     * <p>
     * @param        a, Model A
     * @param        b, Model B 
     * @exception    IllegalArgumentException if a or b is null
     */
    public synchronized void addCrossReference(A a, B b){
    	if(a == null || b == null ) 
    		throw new IllegalArgumentException( "The model to add shouldn't be null" );
    	// Both directions are updated under one lock, so synchronized readers never see only one
    	// side.
    	addAToBReference( a, b );
        addBToAReference( b, a );
    }
    
    /**
     * put the value of A and B.
     * <p>
     * @param        a, Model A
     * @param        b, Model B 
     * @param        value, the real value of A and B
     */
    public synchronized void putValue(A a, B b, Double value){
    	// temporary key of a and b
    	List<Model> tempValueKey = new ArrayList<Model>();
    	tempValueKey.add(a);
    	tempValueKey.add(b);
    	// Stores the value even if a and b have no cross reference, and even if a or b is null.
    	this.values.put(tempValueKey, value);
    }
    
    /**
     * remove the value of A and B.
     * <p>
     * @param        a, Model A
     * @param        b, Model B 
     */
    public synchronized void removeValue(A a, B b){
    	// temporary key of a and b
    	List<Model> tempValueKey = new ArrayList<Model>();
    	tempValueKey.add(a);
    	tempValueKey.add(b);
    	this.values.remove(tempValueKey);
    }
    
    /**
     * Remove the given a from b in map aToBs and b from a in map bToAs. 
     * If any of given parameter is null, it throws 
     * <code>IllegalArgumentException</code>.
     * If 'b' is the last element to remove, 'a' item is also removed.
     * <p>
     * @param        a, Model A
     * @param        b, Model B
     * @exception	IllegalArgumentException
     */
    public synchronized void removeCrossReference(A a, B b) {
    	if(a == null || b == null ) 
    		throw new IllegalArgumentException( "The model to add shouldn't be null" );
        // Removing a pair that was never added leaves both maps unchanged.
        removeAToBReference( a, b );
        removeBToAReference( b, a );
    }
    
    /**
     * Clear this model from 2way mapping.
     * <p>
     */
    public synchronized void clear(){
        this.aToBs.clear();
        this.bToAs.clear();
        // Clearing also drops every stored value.
        this.values.clear();
    }
    
    /**
     * Add or set the given a and b reference of map aToBs.
     * <p>
     * @param        a, Model A
     * @param        b, Model B
     */
    private void addAToBReference(A a, B b){
    	Set<B> toSet = null;
        if( this.aToBs.containsKey( a ) ) {
        	toSet = this.aToBs.get(a);
        }
        else {
        	toSet = new HashSet<B>();
        	this.aToBs.put(a, toSet);
        }
        // Set.add ignores a b that is already present, so adding the same pair again has no
        // effect.
        toSet.add(b);
    }
    
    /**
     * Add or set the given a and b reference of map bToAs.
     * <p>
     * @param        b, Model B
     * @param        a, Model A
     */
    private void addBToAReference(B b, A a){
    	Set<A> toSet = null;
        if( this.bToAs.containsKey( b ) ) {
        	toSet = this.bToAs.get(b);
        }
        else {
        	toSet = new HashSet<A>();
        	this.bToAs.put(b, toSet);
        }
        toSet.add(a);
    }
    
    /**
     * Remove the model B from given model A. If there is no more B to
     * A reference, remove the model A.
     * <p>
     * @param        a, Model A
     * @param        b, Model B
     */
    private void removeAToBReference(A a, B b){
    	if( this.aToBs.containsKey( a ) ) {
	    	Set<B> toSet = this.aToBs.get(a);
	    	toSet.remove(b);
	    	// The emptied set is removed so that hasModelA turns false and getB answers null.
	    	if( toSet.size() == 0 ) {
	    		this.aToBs.remove(a);
	    	}
    	}
    }
    
    /**
     * Remove the model A from given model B. If there is no more A to
     * B reference remaining, remove the model B.
     * <p>
     * @param        b, Model B
     * @param        a, Model A
     */
    private void removeBToAReference(B b, A a) {
    	if( this.bToAs.containsKey( b ) ) { 
	    	Set<A> toSet = this.bToAs.get(b);
	    	toSet.remove(a);
	    	// The emptied set is removed so that hasModelB turns false and getA answers null.
	    	if( toSet.size() == 0 ) {
	    		this.bToAs.remove(b);
	    	}
    	}
    }
    
    /**
     * Compare two ModelMaps and answer <code>true</code> if they have the same 
     * type, aToBs, bToAs and values.
     * <p>
     * @param        obj, object to compare
     */
    public boolean equals(Object obj){
    	if(!(obj instanceof ModelMap)) return false;
        // The type parameters cannot be checked at runtime because of erasure.
        ModelMap<A, B> another = (ModelMap<A, B>)obj;
       
        // The description is not compared.
        if( ( another.type == null ? this.type == null 
	        		: another.type.equals(this.type) ) &&
	        ( another.aToBs == null ? this.aToBs == null 
	        		: another.aToBs.equals(this.aToBs) ) &&
	        ( another.bToAs == null ? this.bToAs == null 
	        		: another.bToAs.equals(this.bToAs) ) &&
	        ( another.values == null ? this.values == null 
	        		: another.values.equals(this.values) ) ) 
	        		return true;
        
        return false;
    }
    
    /**
     * Answer a hash code consistent with equals, built from the type, 
     * aToBs, bToAs and values.
     * <p>
     * @return       the hash code
     */
    public int hashCode(){
        int result = (this.type == null) ? 0 : this.type.hashCode();
        result = 31 * result + ((this.aToBs == null) ? 0 : this.aToBs.hashCode());
        result = 31 * result + ((this.bToAs == null) ? 0 : this.bToAs.hashCode());
        result = 31 * result + ((this.values == null) ? 0 : this.values.hashCode());
        return result;
    }
    
    /**
     *  Answer a concise printable format of this object.
     *  <p> 
     *  @return String
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The values are not printed.
        sb.append(getClass().getSimpleName())
        	.append("(").append(this.type).append(")")
        	.append("[").append(this.description).append(", ")
        	.append("(A->B:").append(this.aToBs).append("), ")
        	.append("(B->A:").append(this.bToAs)
        	.append(")]");
        return sb.toString();
    }
    
}
