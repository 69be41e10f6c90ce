/*
 * Keeps a sparse, sorted set of time buckets with an input and an output quantity for each, held
 * in three parallel arrays that share one position per bucket. Lookups binary-search the bucket
 * array, so it must stay sorted, and a bucket that is absent reads as zero. Writing to an absent
 * bucket inserts it at its sorted place by growing all three arrays by one, and the add methods
 * build on the set methods. Access by plain array position throws UnsupportedOperationException.
 */
package com.telnorio.util;

import java.util.Arrays;

public final class PartialInOutBucketCalendar extends InOutBucketCalendar
{
  public PartialInOutBucketCalendar()
  {
    this(new TimeBucket[0], new double[0], new double[0], true);
  }

  public PartialInOutBucketCalendar(TimeBucket[] bucketList,
    double[] inQties, double[] outQties, boolean isSorted)
  {
    super(bucketList, inQties, outQties, isSorted);
  }

  // get
  public double getInputQty(TimeBucket bucket)
  {
    int result = 0;

    // A miss from binarySearch comes back negative and fails the bounds check, so an absent bucket
    // reads as zero instead of causing an array read.
    result = this.findIndex(bucket);
    if (this.isRightFoundIndex(result))
      return this.inQties[result];
    else
      return (double)0;
  }

  public double getInputQty(int index)
  {
    throw new UnsupportedOperationException("As of 2004. 4. 29., this operation is not supported");
  }

  public double getOutputQty(TimeBucket bucket)
  {
    int result = 0;

    result = this.findIndex(bucket);
    if (this.isRightFoundIndex(result))
      return this.outQties[result];
    else
      return (double)0;
  }

  public double getOutputQty(int index)
  {
    throw new UnsupportedOperationException("As of 2004. 4. 29., this operation is not supported");
  }

  public double getNetQty(TimeBucket bucket)
  {
    int result = 0;

    result = this.findIndex(bucket);

    if (this.isRightFoundIndex(result))
      return this.inQties[result] - this.outQties[result];
    else
      return (double)0;
  }

  public double getNetQty(int index)
  {
    throw new UnsupportedOperationException("As of 2004. 4. 29., this operation is not supported");
  }

  // add
  public double addInputQty(TimeBucket bucket, double quantity)
  {
    int result = 0;

    result = this.findIndex(bucket);
    // An absent bucket is inserted with the quantity as its first value, and the search must then
    // run again because the insertion shifted positions.
    if (!this.isRightFoundIndex(result))
    {
      this.setInputQty(bucket, quantity);
      result = this.findIndex(bucket);
    }
    else
      this.setInputQty(bucket, this.inQties[result] + quantity);

    return this.inQties[result];
  }

  public double addOutputQty(TimeBucket bucket, double quantity)
  {
    int result = 0;
    result = this.findIndex(bucket);
    
    if (!this.isRightFoundIndex(result))
    {
      this.setOutputQty(bucket, quantity);
      result = this.findIndex(bucket);
    }
    else
      this.setOutputQty(bucket, this.outQties[result] + quantity);

    return this.outQties[result];
  }

  public void setInputQty(TimeBucket bucket, double quantity)
  {
    int result = 0;
    
    result = this.findIndex(bucket);
    
    if (this.isRightFoundIndex(result))
      this.inQties[result] = quantity;
    else
    {
      // On a miss, binarySearch returns -(insertion point) - 1, so this recovers the insertion
      // point: with bucket indices 2 and 5 held, looking up 3 gives -2, which becomes 1.
      result = - (result + 1);
      // Only the input slot is set here, so the output quantity at the new position stays 0.0 from
      // the freshly allocated array.
      this.changeArraySize(result);
      this.buckets[result] = bucket;
      this.inQties[result] = quantity;
    }
  }

  public void setOutputQty(TimeBucket bucket, double quantity)
  {
    int result = 0;

    result = this.findIndex(bucket);

    if (this.isRightFoundIndex(result))
      this.outQties[result] = quantity;
    else
    {
      result = - (result + 1);

      this.changeArraySize(result);
      this.buckets[result] = bucket;
      this.outQties[result] = quantity;
    }
  }
  // set
  public void setQties(TimeBucket[] bucketList, double[] inQties,
    double[] outQties, boolean isSorted)
  {
    if ((bucketList == null) || (inQties == null) ||
      (bucketList.length != inQties.length) || (outQties == null) ||
      (bucketList.length != outQties.length))
    {
      throw new IllegalArgumentException("None should be null and bucket's size should be the same as bucket's quantities' size!");
    }
    // The given arrays are stored themselves, not copied, so later changes the caller makes to
    // them show up in this calendar.
    this.buckets = bucketList;
    this.inQties = inQties;
    this.outQties = outQties;

    // sort() is called only when the caller says the input is unsorted, because every lookup
    // relies on sorted buckets.
    if (!isSorted)
      sort();
  }

  private boolean isRightFoundIndex(int index)
  {
    // Accepts only positions inside the bucket array, which rejects every negative binarySearch
    // miss.
    if ((index < 0) || (index >= this.buckets.length))
      return false;
    return true;
  }

  private int findIndex(TimeBucket bucket)
  {
    int result = 0;
    try
    {
      // Ordering comes from TimeBucket.compareTo, which uses the bucket index alone, so any held
      // bucket with the same index counts as a match.
      result = Arrays.binarySearch(this.buckets, bucket);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Opens an empty slot at index in all three arrays, keeping earlier entries in place and moving
   * the rest up by one. With 3 buckets and index 1, position 0 is copied as is, and positions 1..2
   * land at 2..3.
   */
  private void changeArraySize(int index)
  {
    TimeBucket[] newBuckets = new TimeBucket[this.buckets.length + 1];

    double[] newInputBucketQties = new double[this.buckets.length + 1];

    double[] newOutputBucketQties = new double[this.buckets.length + 1];

    System.arraycopy(this.buckets, 0, newBuckets, 0, index);
    System.arraycopy(this.inQties, 0, newInputBucketQties, 0, index);
    System.arraycopy(this.outQties, 0, newOutputBucketQties, 0, index);

    System.arraycopy(this.buckets, index, newBuckets, index + 1,
      this.buckets.length - index);
    System.arraycopy(this.inQties, index, newInputBucketQties, index + 1,
      this.buckets.length - index);
    System.arraycopy(this.outQties, index, newOutputBucketQties, index + 1,
      this.buckets.length - index);

    this.buckets = newBuckets;

    this.inQties = newInputBucketQties;

    this.outQties = newOutputBucketQties;
  }

  public boolean equals(Object o)
  {
    if ((!super.equals(o)) || (!(o instanceof PartialInOutBucketCalendar)))
      return false;
    return true;
  }
}
