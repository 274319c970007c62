package com.ibm.amw.rme.impl.aggregator;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.rmdata.WorstHealth;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Resource Manager Descriptor.<br>
 * <p>
 * Holds the aggregation data kept for a single RM (indications, message types, health and enabled indications).
 * </p>
 * <p>
 * It defines a POJO, thus all its fields are visible and the attributes are manipulated directly.
 * Also, it is NOT synchronized, synchronizing is the responsibility of its callers.
 * </p>
 */
class RmDescriptor // currently  - package visible
{

  /**
   * Replaced by an empty Hashtable in the constructor, so it is non-null after construction unless
   * a caller assigns null.
   */
  public Map indicationTable = null;
  /**
   * A new descriptor starts as just created and ready to receive, but not active.
   */
  private boolean justCreated = true;
  private boolean active = false;
  private boolean readyToReceive = true;
  Vector msgTypes;
  WorstHealth health;
  RMIdentifier rmId;
  HashSet enabledIndicationSet;

  private static final String COPYRIGHT = Copyright.str;

////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an instance. The <code>indicationTable</code> is inited just to an empty Hashtable.
   */
  public RmDescriptor(RMIdentifier rmIdentifier)
  {
    indicationTable = new Hashtable();
    msgTypes = new Vector();
    // Declared as WorstHealth but built as RmHealth, so every severity starts with zero
    // occurrences and a worst health of 100.
    health = new RmHealth();
    rmId = rmIdentifier;
    enabledIndicationSet = new HashSet(); 
  }

  /**
   *  Returns a flag whether this is an RM Descriptor just created
   */
  public boolean isJustCreated()
  {
    return justCreated;
  }

  /**
   *  Sets flag whether this is an RM Descriptor just created
   */
  public void setJustCreated(boolean justCreated)
  {
    this.justCreated = justCreated;
  }

  public boolean isActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active = active;
  }

  public boolean isReadyToReceive()
  {
    return readyToReceive;
  }

  public void setReadyToReceive(boolean readyToReceive)
  {
    this.readyToReceive = readyToReceive;
  }

  /**
   * Writes a descriptive string with the principal/important fields of <code>this</code>.
   */
  public String toString()
  {
    StringBuffer result = new StringBuffer();

    result.append("{rmId=" + rmId + ", ");
    result.append("justCreated=" + justCreated + ", ");
    result.append("active=" + active + ", ");
    result.append("readyToReceive=" + readyToReceive + ", ");
    result.append("indicationTable=" + indicationTable + ", ");

    result.append("msgTypes={");
    if (msgTypes != null)
    {
      int size = msgTypes.size();
      for (int i = 0; i < size; i++)
      {
        // Every msgTypes element must be a String[]; any other element type throws
        // ClassCastException here.
        result.append(Arrays.asList((String[]) msgTypes.elementAt(i)));
        // The separator goes only between entries, so three types print as "{[a], [b], [c]}".
        if (i < size - 1)
          result.append(", ");
      }
    }
    else
      result.append(msgTypes);

    result.append("}, ");
    result.append("RmHealth=" + health + "}");
    return result.toString();
  }

////////////////////////////////////////////////////////////////////////////

}
