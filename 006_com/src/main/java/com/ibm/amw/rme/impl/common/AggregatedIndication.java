package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.Indication;
import com.ibm.amw.rme.RMIdentifier;
import com.ibm.amw.rme.impl.aggregator.IndicationDescriptor;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Indication built from aggregated message data. The string fields, attribute tables and timestamp
 * are fixed at construction; the name arrays are computed on first request and then cached.
 */
public class AggregatedIndication implements Indication, MessageInfo {

  public RMIdentifier getRM() {
    // rmId must be an RMActualId, or this cast throws ClassCastException; callers get its target
    // id, not rmId itself.
    return ((RMActualId)rmId).getTargetId();
  }

  public String getIndicationName() {
    return indicationName;
  }

  public String getInstanceKey() {
    return instanceKey;
  }

  public String getRespLevel() {
    return respLevel;
  }

  public String getSeverity() {
    return severity;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getMsgId() {
    return msgId;
  }

  public boolean wasAlreadySent() {
    return alreadySent;
  }

  public long getTime() {
    return timestamp;
  }

  /**
   * Names are built once from numAttr and cached, so keys added to numAttr later are not
   * reflected. Order follows Hashtable enumeration, not insertion. Returns null when there is no
   * numeric table.
   */
  public String[] getNumAttributesNames() {
    if ((numAttr != null) && !numAttrAvail) {
      int size = numAttr.size();
      int i = 0;
      numAttrNames = new String[size];
      Enumeration keys = numAttr.keys();
      while(keys.hasMoreElements()) {
        numAttrNames[i++] = (String)keys.nextElement();
      }
      numAttrAvail = true;
    }
    return numAttrNames;
  }

  /**
   * Keys come out in Hashtable enumeration order; the result is null when strAttr is null.
   */
  public String[] getStrAttributesNames() {
    if ((strAttr != null) && !strAttrAvail) {
      int size = strAttr.size();
      int i = 0;
      strAttrNames = new String[size];
      Enumeration keys = strAttr.keys();
      while (keys.hasMoreElements()) {
        strAttrNames[i++] = (String)keys.nextElement();
      }
    }
    return strAttrNames;
  }

  /**
   * Return names of numeric message attributes that
   * are key for this indication
   * @return the names of numeric message attributes that
   * are key for this indication or null if none is defined
   */
  public String[] getKeyNumAttributesNames() {
    // The result is cached after the first call. Only key fields present in numAttr are kept, in
    // keyFields order; e.g. key fields {a, b} with only b numeric gives {b}.
    if (!keyNumAttrAvail && (keyFields != null) && (numAttr != null)) {
      Vector keyNumAttrTmp = new Vector();

      for (int i = 0; i < keyFields.length; i++) {
        if (numAttr.containsKey(keyFields[i])) {
          keyNumAttrTmp.add(keyFields[i]);
        }
      }
      keyNumAttrNames = new String[keyNumAttrTmp.size()];
      keyNumAttrTmp.toArray(keyNumAttrNames);
      keyNumAttrAvail = true;
    }
    return keyNumAttrNames;
  }

  /**
   * Return names of string message attributes that
   * are key for this indication
   * @return the names of string message attributes that
   * are key for this indication or null if none is defined
   */
  public String[] getKeyStrAttributesNames() {
    // As for numeric keys: only key fields present in strAttr are kept, in keyFields order, and
    // the result is cached.
    if (!keyStrAttrAvail && (keyFields != null) && (strAttr != null)) {
      Vector keyStrAttrTmp = new Vector();

      for (int i = 0; i < keyFields.length; i++) {
        if (strAttr.containsKey(keyFields[i])) {
          keyStrAttrTmp.add(keyFields[i]);
        }
      }
      keyStrAttrNames = new String[keyStrAttrTmp.size()];
      keyStrAttrTmp.toArray(keyStrAttrNames);
      keyStrAttrAvail = true;
    }
    return keyStrAttrNames;
  }

  /**
   * Return value of a named numeric message attribute
   * @param name is the name of the numeric message attribute
   * whose value you want
   * @return the value of the numeric message attribute if it exists
   * @throws IllegalArgumentException if the named attribute doesn't exist
   */
  public double getNumAttribute(String name) throws IllegalArgumentException {
    // With no numeric table at all the result is 0, not an exception; only a name missing from an
    // existing table throws.
    if (numAttr != null) {
      if (numAttr.containsKey(name)) {
        // Values in numAttr must be Double, or this cast throws ClassCastException.
        return ((Double)numAttr.get(name)).doubleValue();
      } else throw new IllegalArgumentException();
    } else return (double)0;
  }

  /**
   * Return value of a named string message attribute
   * @param name is the name of the string message attribute
   * whose value you want
   * @return the value of the string message attribute if it exists
   * @throws IllegalArgumentException if the named attribute doesn't exist
   */
  public String getStrAttribute(String name) throws IllegalArgumentException {
    // With no string table the result is null; only a name missing from an existing table throws.
    if (strAttr != null) {
      if (strAttr.containsKey(name)) {
        return (String)strAttr.get(name);
      } else throw new IllegalArgumentException();
    } else return null;
  }

  /**
   * Get map of VALUE_BASED properties.
   * @return the map of VALUE_BASED properties or null if none is defined
   */
  public Map getValueBasedProperties() {
    return valueBasedInfo;
  }

  /**
   * Returns a duplicate of this object.
   */
  public MessageInfo duplicate() {
    // Attribute tables and string fields are copied, so changes to the copy's tables do not reach
    // this object; rmId and indDesc are shared. Every string field must be non-null, since new
    // String(null) throws NullPointerException. Cached name arrays are not carried over and are
    // rebuilt on demand.
    AggregatedIndication msgInfo = null;
    Hashtable strAttrCopy = null;
    Hashtable numAttrCopy = null;
    Hashtable valueBasedInfoCopy = null;

    if (strAttr != null) {
      strAttrCopy = new Hashtable();
      Enumeration keys = strAttr.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String value = (String)strAttr.get(key);
        strAttrCopy.put(new String(key), new String(value));
      }
    }

    if (numAttr != null) {
      numAttrCopy = new Hashtable();
      Enumeration keys = numAttr.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        Double value = (Double)numAttr.get(key);
        numAttrCopy.put(new String(key), new Double(value.doubleValue()));
      }
    }
    
    if (valueBasedInfo != null) {
      valueBasedInfoCopy = new Hashtable();
      Enumeration keys = valueBasedInfo.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String value = (String)valueBasedInfo.get(key);
        valueBasedInfoCopy.put(new String(key), new String(value));
      }
    }

    // The constructor reads the key fields again from the shared indDesc.
    msgInfo = new AggregatedIndication(rmId, indDesc, new String(indicationName), new String(instanceKey),
                                       new String(respLevel), new String(severity), new String(catalog),
                                       new String(msgId), alreadySent, timestamp,
                                       numAttrCopy, strAttrCopy, valueBasedInfoCopy);
    return msgInfo;
  }

  /**
   * Returns a stringified representation of this object.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("rmId: " + rmId + ", ");
    result.append("indicationName: " + indicationName + ", ");
    result.append("instanceKey: " + instanceKey + ", ");
    result.append("respLevel: " + respLevel + ", ");
    result.append("severity: " + severity + ", ");
    result.append("catalog: " + catalog + ", ");
    result.append("msgId: " + msgId + ", ");
    result.append("alreadySent: " + alreadySent + ", ");
    result.append("timestamp: " + timestamp + ", ");
    result.append("numAttr: " + numAttr + ", ");
    result.append("strAttr: " + strAttr + ", ");
    result.append("valueBasedInfo: " + valueBasedInfo);
    return result.toString();
  }

  /** 
   * Creates a new AggregatedIndication object.
   */
  public AggregatedIndication(RMIdentifier rmId, IndicationDescriptor indDesc, String indicationName, String instanceKey,
                              String respLevel, String severity, String catalog,
                              String msgId, boolean alreadySent, long timestamp,
                              Hashtable numAttr, Hashtable strAttr, Hashtable valueBasedInfo) {
    this.rmId = rmId;
    this.indicationName = indicationName;
    this.indDesc = indDesc;
    // indDesc must not be null; the key field names are read from it only once, here.
    this.keyFields = indDesc.getKeyFields();
    this.instanceKey = instanceKey;
    this.respLevel = respLevel;
    this.severity = severity;
    this.catalog = catalog;
    this.msgId = msgId;
    this.alreadySent = alreadySent;
    this.timestamp = timestamp;
    // The tables are kept by reference, not copied. A caller changing them later changes this
    // indication, but already cached name arrays do not follow.
    this.numAttr = numAttr;
    this.strAttr = strAttr;
    this.valueBasedInfo = valueBasedInfo;
  } // AggregatedIndication

  private RMIdentifier rmId;

  private IndicationDescriptor indDesc;
 
  private String keyFields[];

  private String indicationName;

  private String instanceKey;

  private String respLevel;

  private String severity;

  private String catalog;

  private String msgId;

  private String[] numAttrNames = null;

  private String[] strAttrNames = null;

  private String[] keyNumAttrNames = null;

  private String[] keyStrAttrNames = null;

  private boolean alreadySent;

  private boolean numAttrAvail = false;

  private boolean strAttrAvail = false;

  private boolean keyNumAttrAvail = false;

  private boolean keyStrAttrAvail = false;

  private long timestamp;

  private Hashtable numAttr;

  private Hashtable strAttr;

  private Hashtable valueBasedInfo = null;

  private static final String COPYRIGHT = Copyright.str;

}
