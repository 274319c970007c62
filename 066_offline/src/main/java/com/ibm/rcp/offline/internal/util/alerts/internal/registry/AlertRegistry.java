package com.ibm.rcp.offline.internal.util.alerts.internal.registry;

import com.ibm.rcp.offline.internal.util.alerts.IAlert;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps alert descriptors in insertion order and looks them up by ID with a linear scan.
 */
public class AlertRegistry
      {
   
      /**
      * createAlertRegistry
      *
      * Constructs an empty AlertRegistry
      * 
      */
      public AlertRegistry()
         {
         alertDescs = new ArrayList();
         }
      
      /**
      * find
      *
      * Finds the alert descriptor mapping to a specific
      * string. Returns null if none is registered with
      * that signature
      * 
      * @param signature
      * @return IAlert
      */
      public IAlert
      find(String signature)
         {
         if(signature != null )
            {
            Iterator iter = alertDescs.iterator();
            IAlert alertDesc = null;
         
            while(iter.hasNext())
               {
               alertDesc = (IAlert)iter.next();
               // If several descriptors share an ID, the one added first wins.
               if(signature.equals(alertDesc.getID()))
                  return alertDesc;
               }
            }
         return null;
         }
      
      /**
      * getAlertDescriptors
      *
      * Returns an array of all alert descriptors
      * currently contained in the registry
      * 
      * @return IAlert[]
      */
      public IAlert[]
      getAlertDescriptors()
         {
         // The array is a fresh snapshot; later adds do not appear in it.
         IAlert[] array = new IAlert[alertDescs.size()];
         alertDescs.toArray(array);
         return array;
         }

      /**
      * add
      *
      * Adds a new alert descriptor to the registry.
      *
      *@param newDesc
      */
      public void
      add(IAlert newDesc)
         {
         // No check is made for an existing ID.
         alertDescs.add(newDesc);
         }
      
   private ArrayList alertDescs;
   
}
