/*
 * Describes a deployed text file, adding read and write encodings and the isDec and isDesc flags
 * to the path held by RMFile.
 */
package com.ibm.amw.util.rmdeploy;

/**
 * A text RM file
 */
class RMTextFile extends RMFile {
 private String _readEncoding;
 private String _writeEncoding;
 private boolean _isDec;
 private boolean _isDesc;

  public RMTextFile(String path,
		    String readEncoding,
		    String writeEncoding,
		    boolean isDec,
		    boolean isDesc) {
    super(path);
    _readEncoding = readEncoding;
    _writeEncoding = writeEncoding;
    _isDec = isDec;
    _isDesc = isDesc;
  }

  /**
   * Leaves both encodings null and both flags false; only the encodings can be filled in
   * afterwards, through the setters.
   */
  public RMTextFile() {}

  public String toString() {
    return new StringBuffer()
      .append(super.toString())
      .append(" _readEncoding=").append(_readEncoding)
      .append(" _writeEncoding=").append(_writeEncoding)
      .append(" _isDec=").append(_isDec)
      .append(" _isDesc=").append(_isDesc)
      .toString();
  }

  public String getReadEncoding() { return _readEncoding; }
  public String getWriteEncoding() { return _writeEncoding; }

  public void setReadEncoding(String encoding) {
    _readEncoding = encoding;
  }

  public void setWriteEncoding(String encoding) {
    _writeEncoding = encoding;
  }

  /**
   * Builds a new RMTextFile carrying the path, both encodings and both flags, so setting an
   * encoding on the copy leaves this object unchanged.
   */
  public Object clone() {
    return new RMTextFile(_path,
			  _readEncoding,
			  _writeEncoding,
			  _isDec,
			  _isDesc);
  }

  public boolean isDecScript() { return _isDec; }
  public boolean isDescriptor() { return _isDesc; }
}
