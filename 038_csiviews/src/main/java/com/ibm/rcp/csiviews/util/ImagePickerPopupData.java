package com.ibm.rcp.csiviews.util;

import com.ibm.rcp.csiviews.providers.CSILabelProvider;

import org.eclipse.swt.graphics.Image;

/**
 * This class is the data model object for presenting ImagePickerPopup information 
 */
public class ImagePickerPopupData {
	/**
	 * -1 means no column has been assigned.
	 */
	private int _imagePopupColumn = -1;
	private String[] _popupImageNameArray = null;
	private String[] _popupValueArray = null;
	private String _popupAttributeName = null;
	private Image[] _popupImageArray = null;
	CSILabelProvider _csiLP = null; 
	boolean _priorityFlag = false;
	
	/**
	 * This constructor leaves the name array null. It must be set before getPopupImageArray is
	 * called, or building the images throws NullPointerException.
	 */
	public ImagePickerPopupData(CSILabelProvider csilp){
		_csiLP = csilp;
	}
	
	
	/**
	 * The name and value arrays are held by reference and paired by index.
	 */
	public ImagePickerPopupData(int column, String[] popupNames, String[] popupValues, String  attributeName,
			CSILabelProvider csilp) {
		this._imagePopupColumn  = column;
		this._popupImageNameArray = popupNames;
		this._popupValueArray = popupValues;
		this._popupAttributeName = attributeName;
		_csiLP = csilp;
	}
	
	/**
	 * Set the zero based column index for which the popoup will appear
	 * @param column
	 */
	public void setImagePopupColumn(int column) {
		this._imagePopupColumn = column;
	}
	
	/**
	 * @return Returns the column index for which the picker popup will appear.
	 */
	public int getImagePopupColumn() {
		return _imagePopupColumn;
	}
	
	/**
	 * Sets the images names array to be used for the image picker popup
	 * @param popupNames
	 */
	public void setPopupImageNameArray(String[] popupNames) {
		this._popupImageNameArray = popupNames;
	}
	
	/**
	 * @return Returns the image names array
	 */
	public String[] getPopupImageNameArray() {
		return _popupImageNameArray;
	}
	
	
	/**
	 * Sets the value array paired with the image names. A popup value represents
	 * the value to set to the user specified attribute of the selected popup item.
	 * The popup value array must have the same number of elements as the popup image names array.
	 * @param popupValues
	 */
	public void setPopupValueArray(String[] popupValues) {
		this._popupValueArray = popupValues;
	}
	
	/**
	 * @return Returns the popup value array.
	 */
	public String[] getPopupValueArray() {
		return _popupValueArray;
	}
	
	public void setPopupAttributeName(String attributeName) {
		this._popupAttributeName = attributeName;
	}
	
	public String getPopupAttributeName() {
		return _popupAttributeName;
	}
	
	/**
	 * Sets the array of images to be used for the image picker popup
	 * @param popupImages
	 */
	public void setPopupImageArray(Image[] popupImages) {
		this._popupImageArray = popupImages;
	}
	
	/**
	 * @return Returns an array of Images to be used for the image picker popup
	 */
	public Image[] getPopupImageArray() {
		
		// Images are resolved on the first call and cached. Later changes to the name array are
		// not reflected unless setPopupImageArray replaces the cache. Without a label provider the
		// result stays null.
		if (_popupImageArray == null) {
			
			if (_csiLP != null) { 
				
				String[] imageNameArray = this.getPopupImageNameArray();
				_popupImageArray = new Image[imageNameArray.length];
				for(int i=0; i < _popupImageArray.length; i++) {
					_popupImageArray[i] = _csiLP.getImage(imageNameArray[i]);
				}
			}
		}
		
		
		return _popupImageArray;
	}


	public boolean isPriorityFlag() {
		return _priorityFlag;
	}


	public void setPriofityFlag(boolean flag) {
		_priorityFlag = flag;
	}


}
