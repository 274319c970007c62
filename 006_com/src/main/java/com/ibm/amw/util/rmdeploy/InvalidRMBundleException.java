package com.ibm.amw.util.rmdeploy;

/**
 * Thrown when a resource model bundle is invalid
 */
public class InvalidRMBundleException extends Exception
{
  /**
   * Uses a generic message when no detail is given.
   */
  InvalidRMBundleException()
  {
    super("The resource model bundle is invalid");
  }

  InvalidRMBundleException(String description)
  {
    super(description);
  }
}
