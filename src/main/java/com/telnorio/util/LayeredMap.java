package com.telnorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Map of nested HashMaps. A list of keys walks one layer per key, and any value that is itself a
 * Map is treated as a sub-layer, never as a leaf.
 */
public final class LayeredMap implements Map<Object, Object> {
	private Map<Object, Object> firstLayers;
	
	public LayeredMap() {
		firstLayers = new HashMap<Object, Object>();
	}
	
	@Override
	public int size() {
		// Counts leaves across all layers, not top-level entries. For example, {a={b=1, c=2}, d=3}
		// has size 3, and an empty sub-layer counts 0.
		return size(firstLayers);
	}
	
	private int size(Object o) {
		if (!(o instanceof Map)) return 1;
		
		int size = 0;
		Map<?, ?> subLayerMap = (Map<?, ?>) o;
		for (Object subLayer : subLayerMap.values()) {
			size += size(subLayer);
		}
		return size;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		// Also true when only empty sub-layers remain.
		if (size() == 0) return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object firstKey) {
		// The single-key methods, as well as keySet and entrySet, see only the top layer.
		return firstLayers.containsKey(firstKey);
	}
	
	/**
	 * Return true if this map contains a mapping for the specified key.
	 * Should include all of the keys to be at least the first leaf object.
	 * 
	 * @param layeredKeys 
	 * @return
	 */
	public boolean containsKey(List<?> layeredKeys) {
		// An empty key list throws IndexOutOfBoundsException at get(0).
		return containsKey(0, layeredKeys, firstLayers);
	}
	
	private boolean containsKey(int layerIndex, List<?> layeredKeys, Map<?, ?> layer) {
		Object currentKey = layeredKeys.get(layerIndex);
		if (layerIndex == layeredKeys.size() - 1) {
			return layer.containsKey(currentKey);
		}
		
		Object subLayer = layer.get(currentKey);
		// A leaf found before the last key means there is no such path.
		if (subLayer instanceof Map) {
			return containsKey(++layerIndex, layeredKeys, (Map<?, ?>) subLayer);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		return containsValue(firstLayers, value);
	}
	
	private boolean containsValue(Map<?, ?> layer, Object value) {
		// This also matches when value is equal to a whole sub-layer map.
		if (layer.containsValue(value)) {
			return true; 
		}
		
		for (Object subLayer : layer.values()) {
			if (!(subLayer instanceof Map)) continue;
			if (containsValue((Map<?, ?>) subLayer, value)) {
				return true;
			}
        }
		return false;
	}

	public Object get(Object firstKey) {
		return firstLayers.get(firstKey);
	}
	
	/**
	 * Returns the value of the leaf object to which this map maps the 
	 * specified key, or null if there is no such mapping.
	 * 
	 * @param layeredKeys
	 * @return
	 */
	public Object get(List<?> layeredKeys) {
		return get(0, layeredKeys, firstLayers);
	}
	
	/**
	 * 
	 * @param layerIndex
	 * @param layeredKeys
	 * @param layer The current layer map.
	 * @return
	 */
	private Object get(int layerIndex, List<?> layeredKeys, Map<?, ?> layer) {
		Object currentKey = layeredKeys.get(layerIndex);
		if (layerIndex == layeredKeys.size() - 1) {
			return layer.get(currentKey);
		}
		
		Object subLayer = layer.get(currentKey);
		if (subLayer instanceof Map) {
			return get(++layerIndex, layeredKeys, (Map<?, ?>) subLayer);
		}
		
		return null;
	}
	
	public Object put(Object firstKey, Object value) {
		return firstLayers.put(firstKey, value);
	}
	
	/**
	 * Associates the specified leaf object with the specified key in this map.
	 * 
	 * @param layeredKeys
	 */
	public Object put(List<?> layeredKeys, Object value) {
		return put(0, layeredKeys, firstLayers, value);
	}
	
	private Object put(int layerIndex, List layeredKeys, Map<Object, Object> layer, Object value) {
		Object currentKey = layeredKeys.get(layerIndex);
		
		if (layerIndex == layeredKeys.size() - 1) {
			// Returns the previous leaf at this path, or null.
			return layer.put(currentKey, value);
		}
		
		Object subLayer = layer.get(currentKey);
		// A leaf stored at an intermediate key is replaced by a new layer, and its value is lost.
		if (subLayer == null || !(subLayer instanceof Map)) {
			subLayer = new HashMap<Object, Object>();
			layer.put(currentKey, subLayer);
		}
		
		return put(++layerIndex, layeredKeys, (Map) subLayer, value);
	}

	public Object remove(Object firstKey) {
		return firstLayers.remove(firstKey);
	}
	
	/**
	 * Removes the mapping for the specified leaf object from this map 
	 * if present.
	 * 
	 * @param layeredKeys
	 * @return
	 */
	public Object remove(List<?> layeredKeys) {
		return remove(0, layeredKeys, firstLayers);
	}
	
	private Object remove(int layerIndex, List<?> layeredKeys, Map<?, ?> layer) {
		Object currentKey = layeredKeys.get(layerIndex);
		if (layerIndex == layeredKeys.size() - 1) {
			return layer.remove(currentKey);
		}
		
		Object subLayer = layer.get(currentKey);
		if (subLayer instanceof Map) {
			Map<?, ?> subLayerMap = (Map<?, ?>) subLayer; 
			Object o = remove(++layerIndex, layeredKeys, subLayerMap);
			// Prunes layers left empty along the path, level by level, so no empty shells remain
			// for size(), isEmpty() or equals() to meet.
			if (subLayerMap.size() == 0) {
				layer.remove(currentKey);
			}
			return o;
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(Map<? extends Object, ? extends Object> map) {
		// Values that are Maps become sub-layers of the top layer.
		firstLayers.putAll(map);
	}

	/* (non-Javadoc)
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		firstLayers.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	public Set<Object> keySet() {
		return firstLayers.keySet();
	}

	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	public Collection<Object> values() {
		// Returns a new flat list of leaves. Changes to it do not reach the map.
		return values(firstLayers);
	}

	private Collection<Object> values(Map<?, ?> layer) {
		Collection<Object> values = new ArrayList<Object>();
		
		for (Object subLayer : layer.values()) {
			if (subLayer instanceof Map) {
				values.addAll(values((Map<?, ?>) subLayer));
			} else {
				values.add(subLayer);
			}
        }
		return values;
	}

	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	public Set<java.util.Map.Entry<Object, Object>> entrySet() {
		return firstLayers.entrySet();
	}
	
	@Override
	public String toString() {
		return firstLayers.toString();
	}
	
	@Override
	public int hashCode() {
		return firstLayers.hashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Map#equals(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof LayeredMap)) return false;
		
		LayeredMap t = (LayeredMap) o;
		// Comparing leaf counts gives a quick exit before the recursive walk.
		if (t.size() != size()) return false;
		
		return equals(firstLayers, t.firstLayers);
	}
	
    private boolean equals(Map<?, ?> map, Map<?, ?> otherMap) {
    	if (map == otherMap) return true;
    	if (map.size() != otherMap.size()) return false;
    	
    	try {
	    	for (Iterator<?> i = map.entrySet().iterator(); i.hasNext();) {
	    		Map.Entry<?, ?> e = (Map.Entry<?, ?>) i.next();
	    		Object key = e.getKey();
	    		Object value = e.getValue();
	    		
	    		if (value instanceof Map) {
	    			Object otherValue = otherMap.get(key);
	    			if (otherValue instanceof Map) {
	        			if (!equals((Map<?, ?>) value, (Map<?, ?>) otherValue)) return false;
	        			continue;
	        		}
	    			return false;
	    		} else {
	    			// A null leaf matches only a null leaf stored under the same key.
	    			if (value == null) {
	    				if (otherMap.get(key) != null || !otherMap.containsKey(key)) return false;
	    			} else if (!value.equals(otherMap.get(key))) return false;
	    		}
			}
    	} catch(ClassCastException ex) {
		    return false;
		} catch(NullPointerException ex) {
		    return false;
		}
    	
		return true;
	}
}
