/*
 * A BOM node that holds only an integer path index, read through the public field or
 * getIndicateIndex; clear and confirm do nothing for it.
 */
package com.telnorio.model;

/**
 * It indicates the index of the specific path of a capacity.
 * 
 */
public final class Indicator extends BOMNode {
	
    public int index;
    
    public Indicator() {
        super("Indicator");
    }

    public Indicator(int index) {
		super("Indicator");
        this.index = index;
	}

	@Override
	public BOMNodeType getType() {
		return BOMNodeType.INDICATOR;
	}

    void setIndicateIndex(int index) {
        this.index = index;
    }
    
    public int getIndicateIndex() {
        return index;
    }

	@Override
	public void clear(AbstractActivity activity) {
		// do nothing
	}

	@Override
	public void confirm(AbstractActivity activity) {
		// do nothing
	}

	/**
	 * Equality looks only at index and skips BOMNode's own comparison, so any two indicators with
	 * the same index are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o instanceof Indicator) {
			Indicator another = (Indicator)o;
			if(another.index == index) return true;
			else return false;
		}
		return false;
	}

   @Override
    public String toString() {
        return new StringBuilder().append("Path index:").append(index).toString();
   }
}
