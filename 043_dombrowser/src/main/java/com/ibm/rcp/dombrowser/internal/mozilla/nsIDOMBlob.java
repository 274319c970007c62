/*
 * Wraps a native address as a blob interface that declares no call slots of its own, only its
 * interface ID constants.
 */
package com.ibm.rcp.dombrowser.internal.mozilla;

public class nsIDOMBlob extends nsISupports {

public nsIDOMBlob (int address) {
	super(address);
}


/* Constants */
public static final String NS_IDOMBLOB_IID_STRING = "f344146a-ee1f-417e-8a68-6984ca56f0ae";
public static final nsID NS_IDOMBLOB_IID = new nsID(NS_IDOMBLOB_IID_STRING);

/**
 * Set to 2, one below slot 3, where the direct nsISupports subclasses in these files start their
 * own slots; this class adds none.
 */
static final int LAST_METHOD_ID = 2;

}
