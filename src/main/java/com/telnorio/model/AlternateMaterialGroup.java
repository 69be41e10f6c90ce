/*
 * Collects inventories registered with an integer priority and returns them as a list ordered by
 * ascending priority. Each registration marks the cached list stale, and the next read re-sorts
 * it.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 대체 자재 그룹
 */
public class AlternateMaterialGroup extends Model {
	
	/**
	 * Pairs of {Inventory, Integer priority}, kept in insertion order until a read sorts them.
	 */
	private List<Object[]> temp = new ArrayList<Object[]>();
	private List<Inventory> inventories = new ArrayList<Inventory>();
	
	private static Comparator<Object[]> PriorityComparator = new Comparator<Object[]>() {
		public int compare(Object[] o1, Object[] o2) {
			int first = ((Integer)o1[1]).intValue();
			int second = ((Integer)o2[1]).intValue();
			
			return (first < second) ? -1 : ((first == second ) ? 0 : 1); 
		}
	};
	private boolean isSorted = false;

	public AlternateMaterialGroup(String id) {
		super(id);
	}
	
	/**
	 * Also passes this group to the inventory's setAlternateMaterials. Adding the same inventory
	 * twice stores two entries.
	 */
	void addInventory(Inventory inventory, int priority) {
		temp.add(new Object[]{inventory, new Integer(priority)});
		inventory.setAlternateMaterials(this);
		isSorted = false;
	}
	
	/**
	 * Rebuilds the cached list only when an add happened since the last read. Collections.sort is
	 * stable, so equal priorities keep insertion order: adds (A,2),(B,1),(C,2) give [B,A,C]. The
	 * returned list is the cached instance itself.
	 */
	public List<Inventory> getAlternateMaterials() {
		if(!isSorted) {
			Collections.sort(temp, PriorityComparator);
			inventories.clear();
			
			for(Object[] values : temp) {
				inventories.add((Inventory)values[0]);
			}
			
			isSorted = true;
		}
		
		return inventories;
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		
		if(super.equals(o) && o instanceof AlternateMaterialGroup) {
			AlternateMaterialGroup another = (AlternateMaterialGroup)o;
			
			// Compares the cached sorted lists, not the pending pairs held in temp.
			return (another.inventories == null) ? inventories == null : another.inventories.equals(inventories); 
		}
		
		return false;
	}
	
	public String toString() {
		return new StringBuilder("(").append(getId()).append(")").toString();
	}

}
