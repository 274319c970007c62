package com.ibm.amw.util.rmdeploy;

import java.io.IOException;

/**
 * Thrown when attempting to create a file and the file already exists
 */
public class FileExistsException extends IOException
{
  /**
   * Constructors are package-private, so only classes in this package can throw this exception.
   */
  FileExistsException()
  {
    super();
  }

  FileExistsException(String description)
  {
    super(description);
  }
}
