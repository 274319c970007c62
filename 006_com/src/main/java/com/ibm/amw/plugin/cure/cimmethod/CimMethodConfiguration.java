/*
 * Maps each indication name to the Vector of CimMethod objects to run for it; an unknown name
 * yields null, and adding a name again replaces its list.
 */
package com.ibm.amw.plugin.cure.cimmethod;

import java.util.Hashtable;
import java.util.Vector;

class CimMethodConfiguration
{
      private Hashtable _methods;

      public CimMethodConfiguration()
      {
           _methods = new Hashtable();   
      }

      public void addIndication(String indication, Vector methods)
      {
           _methods.put(indication, methods); 
      }

      public Vector getMethodsForIndication(String iname)
      {
           return (Vector) _methods.get(iname); 
      }    

      public String toString()
      {
           return _methods.toString();
      }
}
