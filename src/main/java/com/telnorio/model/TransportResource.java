/*
 * A DefaultResource for transportation that adds weight and volume capacities, each with an extra
 * value. toString prints the extra values with a percent sign. Its resource type is T. Equality
 * adds an exact comparison of the four numbers to DefaultResource equality.
 */
package com.telnorio.model;

import com.telnorio.util.BucketCalendar;
import com.telnorio.util.PartialBucketCalendar;

/**
 * TransportResource is a resource for transportation with weight and volume
 * capacities and their extra percentages.
 */
public class TransportResource extends DefaultResource {
    private double transWeight;
    private double transVolume;
    private double transExWeight;
    private double transExVolume;
    
    public TransportResource(String id, String description, BucketCalendar plannedCalendar, double transWeight,
          double transVolume, double transExWeight, double transExVolume) {
        // When no planning calendar is given, a new empty PartialBucketCalendar is passed to the
        // full constructor.
        this(id, description, plannedCalendar, new PartialBucketCalendar(), transWeight, transVolume, transExWeight, transExVolume);
    }

    public TransportResource(String id, String description, BucketCalendar plannedCalendar, PartialBucketCalendar planningCalendar,
            double transWeight, double transVolume, double transExWeight, double transExVolume) {
        super(id, description, plannedCalendar, planningCalendar);
        
        this.transWeight = transWeight;
        this.transVolume = transVolume;
        this.transExWeight = transExWeight;
        this.transExVolume = transExVolume;
    }

    public ResourceType getType() {
        return ResourceType.T;
    }
    
    public double getTransWeight() {
    	return this.transWeight;
    }
    
    public double getTransVolume() {
    	return this.transVolume;
    }
    
    public double getTransExWeight() {
    	return this.transExWeight;
    }
    
    public double getTransExVolume() {
    	return this.transExVolume;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (super.equals(o) && (o instanceof TransportResource)) {
            TransportResource another = (TransportResource) o;

            // Uses exact double ==, so values that differ only by rounding, or any NaN field, make
            // the two instances unequal.
            if (!(another.transWeight == this.transWeight
                    	&& another.transVolume == this.transVolume
                    	&& another.transExWeight == this.transExWeight
                    	&& another.transExVolume == this.transExVolume)) {
                return false;
            }

            return true;
        }

        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        // A weight of 1000 with extra 10 prints as "1000.0(10.0%)", and the volume follows in the
        // same form.
        sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[").append(transWeight)
                .append("(").append(transExWeight)
                .append("%), ").append(transVolume)
                .append("(").append(transExVolume)
                .append("%), ").append(getDescription()).append("]");

        return sb.toString();
    }
}
