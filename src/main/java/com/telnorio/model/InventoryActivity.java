/*
 * Models one planned quantity change on an inventory node within a single time bucket. The sign of
 * the quantity marks production or consumption. The three constructors chain down to the last one,
 * which fills in defaults for type, event time and priority. The bucket supplies both start and
 * end times, and setTimeBucket keeps the event time aligned with it. Equality, the movable start
 * index and the printed form all read quantity, bucket and priority together.
 */
package com.telnorio.model;

import com.telnorio.util.NumberUtil;
import com.telnorio.util.TimeBucket;
import com.telnorio.util.TimeStamp;

public class InventoryActivity extends AbstractActivity {
    private TimeBucket eventTB;
    /**
     * Starts at the bucket start, or at TimeStamp.DEFAULT_DATE when a shorter constructor gets a
     * null bucket; for stock activities it stays unchanged when the bucket changes.
     */
    private TimeStamp time;
    private double    eventQty;
    public  Inventory targetInventory;
    private int priority; // activity priority
    /**
     * Sales order detail this activity is linked to, if any; clear() detaches the activity from
     * it.
     */
    private SalesOrderDetail so;
	
    public InventoryActivity(String id, Inventory inventory, TimeBucket eventTB, double eventQty) {
    	this(id, inventory, eventTB, eventQty, ActivityType.I_NORMAL);
    }
    public InventoryActivity(String id, Inventory inventory, TimeBucket eventTB, double eventQty, ActivityType type) {
        this(id, inventory, eventTB, eventQty, eventTB == null ? TimeStamp.DEFAULT_DATE : eventTB.getStart(), -1, type);
    }
    public InventoryActivity(String id, Inventory inventory, TimeBucket eventTB, double eventQty, TimeStamp time, int priority, ActivityType type) {
        super(id, inventory, type);
        this.eventTB = eventTB;
        this.eventQty = eventQty;
        this.time = time;
        // Any non-positive priority, such as 0 or -5, is stored as -1, so -1 is the single "no
        // priority" value that equals() compares.
        this.priority = priority <= 0 ? -1 : priority;
    }
    
    public Inventory getInventory() {
    	return (Inventory)getBOMNode();
    }
    
    public void setSalesOrderDetail(SalesOrderDetail so) {
        this.so = so;
    }
    public SalesOrderDetail getSalesOrderDetail() {
    	return this.so;
    }

    public int getPriority() { return this.priority; }

    // Quantity override
    public double getQuantity() {
        return eventQty;
    }
    public boolean isConsumption() {
        return NumberUtil.isNegative(getQuantity());
    }
    
    public boolean isProduction() {
        return NumberUtil.isPositive(getQuantity());
    }
    
    // Bucket과 함께 갱신되어야 하므로 setTimeBucket 사용을 권장한다.
    public void setQuantity(double newQty) {
        this.eventQty = newQty;
    }

    public void setTimeBucket(TimeBucket newTB) {
        this.eventTB = newTB;

        // update event time unless this is a stock activity
        if (!getActivityType().isStock()) {
            time = this.eventTB.getStart();
        }
    }
    
    public TimeStamp getTime() { return time; } // event 발생 시간을 알려주며 Time 정보는 TB 정보와 함께 갱신되어야 합니다.
    public TimeBucket getStartTimeBucket()  {return eventTB;}
    /**
     * Start and end return the same bucket, so the activity spans exactly one bucket and
     * getStart/getEnd are that bucket's bounds.
     */
    public TimeBucket getEndTimeBucket()    {return eventTB;}
    public TimeStamp  getStart()            {return getStartTimeBucket().getStart();}
    public TimeStamp  getEnd()              {return getEndTimeBucket().getEnd();}
    public long       getStartInMillis()    {return getStartTimeBucket().getStartInMillis();}
    public long       getEndInMillis()      {return getEndTimeBucket().getEndInMillis();} 
    
    /**
     * A quantity strictly above zero stays in its own bucket. A zero or negative quantity may
     * start no earlier than the latest end bucket among its preceding activities: predecessors
     * ending at 2 and 5 give 5, and none gives 0.
     */
    public int getMovableStartIndex() {
    	if (getQuantity() > 0) {
    		return getEndTimeBucket().getIndex();
    	}
    	
    	int movableStartIdx = 0;
    	for (AbstractActivity pAct: getPreActivities()) {
    		int index = pAct.getEndTimeBucket().getIndex();
    		if (movableStartIdx < index)
    			movableStartIdx = index;
    	}
    	return movableStartIdx;	
	}

    
    public void clear() {
    	super.clear();

    	// Runs after the base clear, so the sales order detail, when present, also drops its link
    	// to this activity.
    	if (so != null)
    		so.clear(this);
    }

    public boolean equals(Object o) {
    	if (this == o)
    		return true;
    	
        if (super.equals(o) && o instanceof InventoryActivity) {
            InventoryActivity another = (InventoryActivity) o;
            // Quantities are compared with exact ==, so a computed 0.1+0.2 and 0.3 count as
            // different; event time and the sales order detail take no part in equality.
            return (  another.priority     == this.priority
        		   && another.eventQty      == this.eventQty
        		   && (another.eventTB == null ? this.eventTB == null : another.eventTB.equals(this.eventTB))
            );
        }
        else 
        	return false;
    }
    
    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb.append(this.getClass().getSimpleName()).append("(").append(getId()).append(")");
        sb.append("[");
        sb.append(this.getBOMNode().getId()).append(", ");
        sb.append(this.getProductionOrder() == null ? "Anonymous" : this.getProductionOrder().getId()).append(", ");
        sb.append(this.eventQty).append(", ");
        sb.append(this.eventTB);
        sb.append("]");     
        
        return sb.toString();
    }
}
