package com.ibm.rcp.toolbox.internal.stores;

/**
 * This interface provides methods for validating and updating widget stores.
 */
public interface IWidgetStoreValidator
{
   /**
    * Determines if the selected Widget Store is valid.
    * 
    * @param providerId - Identifies the Provider of interest.
    * @return true, if the Widget Store for the identified Provider is valid.
    */
   public boolean isWidgetStoreValid(String providerId);
   
   /**
    * Marks the Widget Store of the identified Provider as updated.
    * 
    * @param providerId - Identifies the Provider of interest.
    */
   public void updateWidgetStore(String providerId);
   
   /**
    * Runs the Widget Store update.
    */
   public void runUpdate();
}
