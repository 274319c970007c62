/*
 * Exception for a malformed name, which can optionally carry the index of the component that
 * failed.
 */
package com.ibm.directoryservices.domino;

public class NameSyntaxException extends Exception {
   private static final long serialVersionUID = 1L;
   private int invalidComponentIndex;
   
   public static String getSpecificationVersion() {
      return "1.0";
   }
   
   public NameSyntaxException(String s) {
      super(s);
      invalidComponentIndex = 0;
   }
   
   public NameSyntaxException(String s,int i) {
      super(s);
      invalidComponentIndex = i;
   }
   
   public int getBadComponent() {
      return invalidComponentIndex;
   }
   
   public String toString() {
      // Zero is the default set by the one-argument constructor, so the index suffix is added only
      // for nonzero indexes.
      if (invalidComponentIndex != 0) {
         return super.toString() + "(index of bad component: " + invalidComponentIndex + ")";
      } else {
         return super.toString();
      }
   }
}
