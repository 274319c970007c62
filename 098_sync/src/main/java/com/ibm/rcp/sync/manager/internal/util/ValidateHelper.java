package com.ibm.rcp.sync.manager.internal.util;

/**
 * Validator for the sync unit parameters
 *
 */
public class ValidateHelper {

  /**
   * Throw exception if the value is null
   * @param value Value
   * @param name Name of the value 
   */
  public static void throwExceptionIfVoid(Object value, String name) {
    if (value == null) {
      throw new IllegalArgumentException(name + " can not be null");
    }
  }

  /**
   * Throw exception if the value is invalid
   * @param value Value to be validated
   * @param name Name of the value
   * @param validList Valid value array
   */
  public static void throwExceptionIfInvalidValue(int value, String name, int validList[]) {
    // An empty validList rejects every value. Duplicates in the list do no harm. A null validList
    // throws NullPointerException, not IllegalArgumentException.
    boolean invalid = true;
    for (int i = 0; i < validList.length; i++)
    {
      if (value == validList[i])
      {
        invalid = false;
      }
    }

    if (invalid) {
      throw new IllegalArgumentException(name + " can not be " + value);
    }

  }

  /**
   * Throw exception if the value is less than or equal to zero
   * @param value Value to be validated
   * @param name Name of the value
   */
  public static void throwExceptionIfLessThanOrEqualZero(int value, String name) {
    // Zero is rejected as well, so only 1 to Integer.MAX_VALUE passes.
    if (value <= 0) {
      throw new IllegalArgumentException(name + " must be greater than 0");
    }
  }
}
