package com.ibm.amw.rme.impl.rmspec;

import com.ibm.amw.rme.Copyright;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Specification of an Action Launcher.
 *
 */
public class ActionLauncherSpec
{
  /**
   * Name of the Action Launcher.
   */
  public String getName()
  {
    return name;
  }
  
  /**
   * Gets the list of response levels handled for the specified indication.
   * <code>HashSet</code> returned by this call contains names of the response levels
   * which can be handled by the handler. 
   *
   * @param indicationName name of the indication in which we are interested
   * @return list of the response levels handled by the handler triggered by <code>indicationName</code>
   */
  public HashSet getHandledIndicationRespLevels (String indicationName)
  {
    // Returns null for an indication that is not handled.
    return handledIndications == null ? null : (HashSet)handledIndications.get(indicationName);
  }
  
  /**
   * Gets the list of handled indication names.
   * 
   * @return array of the handled indication names
   */
  public String[] getHandledIndicationsNames()
  {
    return getMapKeys(handledIndications);
  }
  
  public Object getSpec()
  {
    return spec;
  }

  /*
      Restricted constructor.
  */
  ActionLauncherSpec()
  {
  }
  
  public String toString()
  {
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("{handledIndications=").append(handledIndications).append(",");
    strBuf.append("full specification=").append(spec).append("}");
    return strBuf.toString();
  }
  
  /**
   * Returns null, not an empty array, when the map is null or empty. Key order follows Hashtable
   * enumeration and is unspecified.
   */
  private String[] getMapKeys(Hashtable map)
  {
    String[] result = null;
    
    if(map != null)
    {
      int size = map.size();
      if(size > 0)
      {
        Enumeration enumKeys = map.keys();
        result = new String[size];
        int i = 0;
        while(enumKeys.hasMoreElements())
        {
          result[i] = (String)enumKeys.nextElement();
          ++i;
        }
      }
    }
    
    return result;
  }
  
  String name;
  /**
   * Maps an indication name to the HashSet of response level names handled for it.
   */
  Hashtable handledIndications; //<String,HashSet>
  Object spec;
  
   private static final String COPYRIGHT = Copyright.str;
  
}
