/*
 * Hands URL text held in Java byte arrays to XPCOM.VtblCall at slots 3 to 9, together with an
 * explicit length and several int arrays, and returns that call's int. The int-array parameters
 * are named in position/length pairs, such as schemePos/schemeLen. The exception is port, a lone
 * array in ParseAuthority and ParseServerInfo. The methods differ only in slot and in which pairs
 * they request, from whole URL down to authority, user info, server info, path and file name.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIURLParser extends nsISupports {

  /**
   * Equals ParseFileName's slot, the highest used here.
   */
  static final int LAST_METHOD_ID = 9;

  public static final String NS_IURLPARSER_IID_STRING = "78c5d19f-f5d2-4732-8d3d-d5a7d7133bc0"; //$NON-NLS-1$
  public static final nsID NS_IURLPARSER_IID = new nsID(NS_IURLPARSER_IID_STRING);

  public nsIURLParser(int /*long*/ address) {
    super(address);
  }

  /**
   * specLen is passed alongside spec and is not checked against spec.length here, so the caller
   * must keep the two consistent before the call.
   */
  public int /*long*/   ParseURL(byte[] spec, int /*long*/ specLen, int /*long*/[] schemePos, int /*long*/[] schemeLen, int /*long*/[] authorityPos, int /*long*/[] authorityLen, int /*long*/[] pathPos, int /*long*/[] pathLen) {
    return XPCOM.VtblCall(3, getAddress(), spec, specLen, schemePos, schemeLen, authorityPos, authorityLen, pathPos, pathLen);
  }

  /**
   * Takes nine arguments after the address, the most of any method here; port has no length
   * partner.
   */
  public int /*long*/   ParseAuthority(byte[] authority, int /*long*/ authorityLen, int /*long*/[] usernamePos, int /*long*/[] usernameLen, int /*long*/[] passwordPos, int /*long*/[] passwordLen, int /*long*/[] hostnamePos, int /*long*/[] hostnameLen, int /*long*/[] port) {
    return XPCOM.VtblCall(4, getAddress(), authority, authorityLen, usernamePos, usernameLen, passwordPos, passwordLen, hostnamePos, hostnameLen, port);
  }

  public int /*long*/   ParseUserInfo(byte[] userinfo, int /*long*/ userinfoLen, int /*long*/[] usernamePos, int /*long*/[] usernameLen, int /*long*/[] passwordPos, int /*long*/[] passwordLen) {
    return XPCOM.VtblCall(5, getAddress(), userinfo, userinfoLen, usernamePos, usernameLen, passwordPos, passwordLen);
  }

  public int /*long*/   ParseServerInfo(byte[] serverinfo, int /*long*/ serverinfoLen, int /*long*/[] hostnamePos, int /*long*/[] hostnameLen, int /*long*/[] port) {
    return XPCOM.VtblCall(6, getAddress(), serverinfo, serverinfoLen, hostnamePos, hostnameLen, port);
  }

  /**
   * ParsePath and ParseFilePath share the directory pair but differ in the rest. ParsePath asks
   * for basename and extension, ParseFilePath for file name and query.
   */
  public int /*long*/   ParsePath(byte[] filepath, int /*long*/ filepathLen, int /*long*/[] directoryPos, int /*long*/[] directoryLen, int /*long*/[] basenamePos, int /*long*/[] basenameLen, int /*long*/[] extensionPos, int /*long*/[] extensionLen) {
    return XPCOM.VtblCall(7, getAddress(), filepath, filepathLen, directoryPos, directoryLen, basenamePos, basenameLen, extensionPos, extensionLen);
  }

  public int /*long*/   ParseFilePath(byte[] filepath, int /*long*/ filepathLen, int /*long*/[] directoryPos, int /*long*/[] directoryLen, int /*long*/[] fileNamePos, int /*long*/[] fileNameLen, int /*long*/[] queryPos, int /*long*/[] queryLen) {
    return XPCOM.VtblCall(8, getAddress(), filepath, filepathLen, directoryPos, directoryLen, fileNamePos, fileNameLen, queryPos, queryLen);
  }

  /**
   * Requests the same basename/extension pairs as ParsePath, without the directory pair.
   */
  public int /*long*/   ParseFileName(byte[] filename, int /*long*/ filenameLen, int /*long*/[] basenamePos, int /*long*/[] basenameLen, int /*long*/[] extensionPos, int /*long*/[] extensionLen) {
    return XPCOM.VtblCall(9, getAddress(), filename, filenameLen, basenamePos, basenameLen, extensionPos, extensionLen);
  }

}
