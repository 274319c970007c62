/*
 * Marks a deployed file as binary; clone copies only the path into a new instance.
 */
package com.ibm.amw.util.rmdeploy;

/**
 * A binary RM file
 */
class RMBinaryFile extends RMFile {

  public RMBinaryFile() {}
  
  public RMBinaryFile(String path) {
    super(path);
  }

  public boolean isBinary() {
    return true;
  }

  public Object clone() {
    return new RMBinaryFile(_path);
  }
}
