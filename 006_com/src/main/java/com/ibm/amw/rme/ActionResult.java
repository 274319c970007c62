package com.ibm.amw.rme;

/**
 * Output produced by an Action launcher after handling an <code>Indication</code> occurrence.
 */
public class ActionResult {

    /**
     * constructs an output for an Indication occurrence
     * @param ind the Indication occurrence
     * @param aLResult the output produced by the Action launcher
     */
     public ActionResult(Indication ind,
                         Object aLResult) {
        // Neither argument is checked, so a null Indication or result is stored and later returned
        // as given.
        this.indication =ind;
        this.result = aLResult;
     }
     
     /**
      * returns the Indication occurrence
      */
     public final Indication getIndication() {
        return this.indication;
     }
     
     /**
      * returns the Action launcher implementation dependent output
      */
     public final Object getResult() {
        return this.result;
     } 

     /**
      * These fields have no setters, so an instance keeps the values it was constructed with.
      */
     private Indication indication;
     private Object result;
    
     private static final String COPYRIGHT = Copyright.str;

}
