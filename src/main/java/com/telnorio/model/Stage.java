/*
 * Describes a logical stage that belongs to a physical Location and holds resources and
 * inventories. Each stage registers itself with its location during construction. Additions skip
 * duplicates and clear a sorted flag. The getters sort the list in place only when that flag is
 * clear, then return a read-only view.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <code>Stage</code> means the logical role in the mixed shop environment
 * where a <code>Location</code> is a kind of physical environment.
 */
public final class Stage extends Model {
    private String description;
    private Location location;
    private List<AbstractResource> resources = new ArrayList<AbstractResource>();
    private List<Inventory> inventories = new ArrayList<Inventory>();
    /**
     * Both flags start false, so the first read of each list sorts it.
     */
    private boolean isResourceSorted;
    private boolean isInventorySorted;
    
    public Stage(String id, Location location, String description) {
        super(id);
        
        this.location = location;
        this.description = description;
        
        if (this.location != null) {
            // Registration happens here, so the stage is already visible through its location when
            // construction ends.
            this.location.addStage(this);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public Location getLocation() {
        return this.location;
    }

    /**
     * The returned view wraps the live list, so later additions show through it.
     */
    public List<AbstractResource> getResources() {
        if (!this.isResourceSorted) {
            Collections.sort(this.resources);
            
            this.isResourceSorted = true;
        }
        
        return Collections.unmodifiableList(this.resources);
    }
    
    void addResource(AbstractResource resource) {
        if (!resources.contains(resource)) {
            this.resources.add(resource);
            
            this.isResourceSorted = false;
        }
    }
    
    /**
     * Removing an element keeps the remaining order, so the sorted flag is left unchanged.
     */
    boolean removeResource(AbstractResource resource) {
        return ((this.resources == null) ? false : resources.remove(resource));
    }

    public List<Inventory> getInventories() {
        if (!this.isInventorySorted) {
            Collections.sort(this.inventories);
            
            this.isInventorySorted = true;
        }
        
        return Collections.unmodifiableList(this.inventories);
    }
    
    void addInventory(Inventory inventory) {
        if (!this.inventories.contains(inventory)) {
            this.inventories.add(inventory);
            
            this.isInventorySorted = false;
        }
    }

	/**
	 * Compares description, location and the resource list, which is order-sensitive; inventories
	 * are not compared.
	 */
	public boolean equals(Object o) {
		if (this == o)
		    return true;

		if (super.equals(o) && (o instanceof Stage)) {
		    Stage another = (Stage) o;

		    if (!(((another.description == null) ? (this.description == null) : another.description.equals(this.description)) && 
		          ((another.location == null) ? (this.location == null) : another.location.equals(this.location)) &&
		          ((another.resources == null) ? (this.resources == null) : another.resources.equals(this.resources)))) {
		        return false;
		    }

		    return true;
		}

		return false;
	}
	
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[").append(this.description)
                .append("]");

        return sb.toString();
    }
}
