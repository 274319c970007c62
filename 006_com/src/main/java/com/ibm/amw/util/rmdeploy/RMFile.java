package com.ibm.amw.util.rmdeploy;

import java.io.File;
import java.io.Serializable;

/**
 * A file as installed/deployed into the amw directory structure
 */
class RMFile implements Cloneable,Serializable {
  /**
   * File path
   */
  protected String _path;

  /**
   * Leaves _path null. exists and delete need a path set first.
   */
  public RMFile() {};

  public RMFile(String path) {
    _path = path;
  }

  public boolean isBinary() {
    return false;
  }

  /**
   * A plain RMFile has no encodings, so both getters return null.
   */
  public String getReadEncoding() { return null; }
  public String getWriteEncoding() { return null; }

  public String getPath() { return _path; }
  public void setPath(String path) { _path = path; }

  public Object clone() {
    // The base class returns null, not a copy. Each subclass supplies its own clone.
    return null;
  }

  public boolean isDecScript() { return false; }
  public boolean isDescriptor() { return false; }

  /**
   * Returns <code>true</code> if the file represented by this object currently
   * still exists.
   */
  public boolean exists() {
    File file = new File(_path);
    return file.exists();
  }

  /**
   * Deletes the file represented by this object, and its parent directory
   * if that is left empty.
   */
  public boolean delete() {
    File file = new File(_path);
    boolean deleted = file.delete();
    File parent = file.getParentFile();
    // File.delete removes a directory only when it is empty. The result reflects the file alone.
    if (parent != null)
      parent.delete();
    return deleted;
  }

  public String toString() {
    return new StringBuffer()
      .append("_path=").append(_path)
      .toString();
  }
}
