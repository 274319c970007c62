package com.ibm.rcp.locationmanager;

/**
 * LocationActionSetListener This class provides the interfaces needed to get the status of
 * location actionset extension
 * 
 * 
 */
public interface LocationActionSetListener {

   /**
    * This method is called after the location actionset extension is successfully processed
    * 
    * @param actionSetId
    *           The location actionset id processed
    */
   void processed(String actionSetId);

   /**
    * This method is called if there were any problems providing the extension
    * 
    * @param actionSetId
    *           The location actionset id processed with errors
    */
   void processedWithErrors(String actionSetId);

   /**
    * This method is called after the location extension is removed successfully
    * 
    * @param actionSetId
    *           The location actionset id deleted
    */
   void deleted(String actionSetId);
}
