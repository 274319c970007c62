// Stand-in for com.ibm.csi.types.SharedImage of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * An image kept in a document store's design; the image is the provider's (an SWT image here).
 */
public class SharedImage {

	private final Object _image;

	private final String _altText;

	public SharedImage(Object image, String altText) {
		_image = image;
		_altText = altText;
	}

	public Object getImage() {
		return _image;
	}

	public String getAltText() {
		return _altText;
	}
}
