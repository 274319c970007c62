package com.ibm.rcp.csiviews.util;

/**
 * This subclass of Exception can be thrown to indicate that a method has been passed
 * an illegal or inappropriate name.
 */
public class NameSyntaxException extends Exception {
  
     /**
      * Zero means no component index was given, which is also what the one-argument constructor
      * sets.
      */
     private int invalidComponentIndex;
  
     /**
     * Constructs a NameSyntaxException with the specified detail message.
     * @param s the detail message.
     */
         public NameSyntaxException(
             String s)
     {
         super(s);
         invalidComponentIndex = 0;
     }
  
     public NameSyntaxException(
             String s, 
             int invalidComponentIndex)
     {
         super(s);
         this.invalidComponentIndex = invalidComponentIndex;
     }

     /**
     * Returns the index of the invalid name component
     * @return index of the invalid component
     */
         public int getBadComponent()
     {
         return this.invalidComponentIndex;
     }
      
     /**
      * Returns the exception message info
      * @return message
      */
     public String toString()
     {
         String retVal = super.toString();
         // Index 0 is treated as not set and is never appended. For example, index 3 appends
         // "(index of bad component: 3)" after the message.
         if (this.invalidComponentIndex != 0)
         {
             retVal += "(index of bad component: " + this.invalidComponentIndex + ")"; 
         }
       
         return retVal;
     }
  
}
