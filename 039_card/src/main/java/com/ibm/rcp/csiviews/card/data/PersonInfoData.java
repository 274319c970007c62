/*
 * Holds a person's ID, display name and an SWT Image as plain fields without any checks.
 */
package com.ibm.rcp.csiviews.card.data;

import org.eclipse.swt.graphics.Image;

/**
 * Binds person related information 
 * 
 */
public class PersonInfoData {
	/**
	 * Only a reference is kept, and nothing here disposes the image.
	 */
	private Image _lastImage;
	private String _id;
	private String _name;
	
	public Image getLastImage() {
		return _lastImage;
	}
	public void setLastImage(Image lastImage) {
		this._lastImage = lastImage;
	}
	public String getId() {
		return _id;
	}
	public void setId(String id) {
		this._id = id;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
}
