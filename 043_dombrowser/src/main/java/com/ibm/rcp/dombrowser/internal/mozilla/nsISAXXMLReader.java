/*
 * Wraps a native SAX reader that is also a stream listener. Pairs of get and set calls, slots 6 to
 * 17, read or attach the base URI and the content, DTD, error, declaration and lexical handlers.
 * Slots 18 to 21 set and read features and properties. Slots 22 to 24 start a parse from a string,
 * from a stream, or with an observer. Every method returns the native status code from
 * XPCOM.VtblCall.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsISAXXMLReader extends nsIStreamListener {

    /**
     * The meta XPIDL data
     */
    public static final String NS_ISAXXMLREADER_IID_STRING = "5b1de802-9091-454f-9972-5753c0d0c70e"; //$NON-NLS-1$
    public static final nsID NS_ISAXXMLREADER_IID = new nsID(NS_ISAXXMLREADER_IID_STRING);

    /**
     * nsISAXXMLFilter numbers its own calls from this value, so it must stay equal to the highest
     * slot here, 24.
     */
    static final int LAST_METHOD_ID = 24;

    /**
     * Constructor
     */
    public nsISAXXMLReader(int /*long*/ address) {
        super(address);
    }

    /**
     * Slots start at 6 because the lower ones belong to the inherited stream-listener and supports
     * methods.
     */
    public int GetBaseURI(int /*long*/[] aBaseURI) {
        return XPCOM.VtblCall(6, getAddress(), aBaseURI);
    }

    public int SetBaseURI(int /*long*/ aBaseURI) {
        return XPCOM.VtblCall(7, getAddress(), aBaseURI);
    }

    /**
     * Getters take an array so the native side can write the handler pointer back; setters take
     * the pointer directly.
     */
    public int GetContentHandler(int /*long*/[] aContentHandler) {
        return XPCOM.VtblCall(8, getAddress(), aContentHandler);
    }

    public int SetContentHandler(int /*long*/ aContentHandler) {
        return XPCOM.VtblCall(9, getAddress(), aContentHandler);
    }

    public int GetDtdHandler(int /*long*/[] aDtdHandler) {
        return XPCOM.VtblCall(10, getAddress(), aDtdHandler);
    }

    public int SetDtdHandler(int /*long*/ aDtdHandler) {
        return XPCOM.VtblCall(11, getAddress(), aDtdHandler);
    }

    public int GetErrorHandler(int /*long*/[] aErrorHandler) {
        return XPCOM.VtblCall(12, getAddress(), aErrorHandler);
    }

    public int SetErrorHandler(int /*long*/ aErrorHandler) {
        return XPCOM.VtblCall(13, getAddress(), aErrorHandler);
    }

    public int GetDeclarationHandler(int /*long*/[] aDeclHandler) {
        return XPCOM.VtblCall(14, getAddress(), aDeclHandler);
    }

    public int SetDeclarationHandler(int /*long*/ aDeclHandler) {
        return XPCOM.VtblCall(15, getAddress(), aDeclHandler);
    }

    public int GetLexicalHandler(int /*long*/[] aLexicalHandler) {
        return XPCOM.VtblCall(16, getAddress(), aLexicalHandler);
    }

    public int SetLexicalHandler(int /*long*/ aLexicalHandler) {
        return XPCOM.VtblCall(17, getAddress(), aLexicalHandler);
    }

    public int SetFeature(int /*long*/ aName, int /*long*/ aValue) {
        return XPCOM.VtblCall(18, getAddress(), aName, aValue);
    }

    /**
     * Unlike SetFeature, which passes aValue as a plain pointer, GetFeature returns the value
     * through an array element.
     */
    public int GetFeature(int /*long*/ aName, int /*long*/[] aValue) {
        return XPCOM.VtblCall(19, getAddress(), aName, aValue);
    }

    public int SetProperty(int /*long*/ aName, int /*long*/ aValue) {
        return XPCOM.VtblCall(20, getAddress(), aName, aValue);
    }

    public int GetProperty(int /*long*/ aName, int /*long*/[] aValue) {
        return XPCOM.VtblCall(21, getAddress(), aName, aValue);
    }

    /**
     * aContentType is a byte array and is passed with the string pointer at slot 22. No conversion
     * happens on the Java side.
     */
    public int ParseFromString(int /*long*/ aStr, byte[] aContentType) {
        return XPCOM.VtblCall(22, getAddress(), aStr, aContentType);
    }

    /**
     * Takes an input stream pointer, plus the URI and content type as byte arrays.
     */
    public int ParseFromStream(int /*long*/ aStream, byte[] aURI, byte[] aContentType) {
        return XPCOM.VtblCall(23, getAddress(), aStream, aURI, aContentType);
    }

    /**
     * Unlike the two parse calls above, this one receives no input argument, only an observer
     * pointer.
     */
    public int ParseAsync(int /*long*/ aRequestObserver) {
        return XPCOM.VtblCall(24, getAddress(), aRequestObserver);
    }

}
