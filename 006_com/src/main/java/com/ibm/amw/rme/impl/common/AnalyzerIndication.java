/*
 * Holds a message as two public tables, one of string properties and one of Double properties, set
 * directly by the constructor. It can make an independent deep copy of itself or print both tables
 * as text.
 */
package com.ibm.amw.rme.impl.common;

import com.ibm.amw.rme.Copyright;
import com.ibm.amw.rme.messages.MessageInfo;

import java.util.Enumeration;
import java.util.Hashtable;

public class AnalyzerIndication
  implements MessageInfo
{
  public Hashtable propertiesStr;
  public Hashtable propertiesNum;

  public AnalyzerIndication(Hashtable strProps, Hashtable numProps) {
    propertiesStr = strProps;
    propertiesNum = numProps;
  }
    
  /**
   * Starts from a copy with null tables and builds a new Hashtable only for each table that is
   * present, so a null table stays null in the copy. Every key, string and Double is re-created,
   * so later puts or removes on either object's tables do not affect the other. Values must be
   * Strings and Doubles, or the casts throw ClassCastException.
   */
  public MessageInfo duplicate() {
    AnalyzerIndication msg = new AnalyzerIndication(null, null);
    Enumeration keys;

    if (propertiesStr != null) {
      msg.propertiesStr = new Hashtable();
      keys = propertiesStr.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        String value = (String)propertiesStr.get(key);
        msg.propertiesStr.put(new String(key), new String(value));
      }
    }

    if (propertiesNum != null) {
      msg.propertiesNum = new Hashtable();
      keys = propertiesNum.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        Double value = (Double)propertiesNum.get(key);
        msg.propertiesNum.put(new String(key), new Double(value.doubleValue()));
      }
    }

    return msg;
  }

  public String toString() {
    StringBuffer result = new StringBuffer();

    result.append("{propertiesStr = " + propertiesStr + ", ");
    result.append("propertiesNum = " + propertiesNum + "}");
    return result.toString();
  }
  
  private static final String COPYRIGHT = Copyright.str;
}
