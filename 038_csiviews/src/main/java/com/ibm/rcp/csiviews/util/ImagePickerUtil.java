package com.ibm.rcp.csiviews.util;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.UserAction;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.DataSource;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.workplace.ui.widgets.imagepicker.IElementSelected;
import com.ibm.workplace.ui.widgets.imagepicker.ImagePickerHoverHandler;
import com.ibm.workplace.ui.widgets.imagepicker.ImagePickerPopup;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Shows an image picker for one column of a document and writes the chosen item's paired value
 * back through the "$Internal Set Note Attribute Value" action.
 */
public class ImagePickerUtil {

	/* Trace */
	private static Logger _logger = Logger.getLogger(ImagePickerUtil.class.getName(), "com.ibm.rcp.csiviews.csiviews");	//$NON-NLS-1$


	
	int _initialSelection = -1;
	private ImagePickerPopup _imagePickerPopup;
	
	private CSILabelProvider _csiLabelProvider;
	private ICSICollectionModel _model;
	
	private Color _selectionBackgroundColor = null;

	private ActionHelper _actionSetNoteAttributeValue;
	
	public ImagePickerUtil(CSILabelProvider lp, ICSICollectionModel model) {
		this._csiLabelProvider = lp;
		this._model = model;
	}
	
	/**
	 * 
	 * @param owningControl Control which owns this Picker popup (typically Browser or Viewer).
	 * @param startingPoint Display coordinates where the popup should appear.
	 * @param docSummary The document summary for which the image popup should appear.
	 * @param attributePopupColumn Column index whose image picker data is used.
	 */
	public void showPickerPopup(final Composite owningControl, Point startingPoint, final DocumentSummary docSummary, final int attributePopupColumn) {

		// Without a control or a document there is nothing to anchor the popup to, so nothing is
		// shown.
		if(owningControl == null || docSummary == null) {
			return;
		}

			
		// With no point supplied, the popup opens at the current cursor location.
		if (startingPoint == null && owningControl != null) { 
			startingPoint = owningControl.getDisplay().getCursorLocation();
		}
		
		
		// now check that the action is supported and the document is not a response ...
		if ( !(isActionEnabled("$Internal Set Note Attribute Value", docSummary, this._model)) || docSummary.isResponse() )
		{
			// Response documents never get the picker.
			return;
		}

		final ImagePickerPopupData iPPD = this._csiLabelProvider.getImagePickerPopupData(attributePopupColumn);
		
		if (iPPD != null) {  // That is we have data for this popup!

			// account for right-to-left orientation of the hosting control
			final boolean trailingBottomUp = SWT.RIGHT_TO_LEFT == (owningControl.getStyle() & SWT.RIGHT_TO_LEFT);
			// Display.getCurrent() is non-null only on the UI thread, so this method must be
			// called there.
			final TextLayout textLayout = new TextLayout(Display.getCurrent());
			
			this._imagePickerPopup = new ImagePickerPopup();
			
	       	_imagePickerPopup.setImageArray(iPPD.getPopupImageArray());
	       	_imagePickerPopup.setSelectionBackgroundColor(_selectionBackgroundColor);
	       	
	       	// determine current selection
	       	this._initialSelection =  getCurrentImagePopupSelection(docSummary, iPPD);
	       	// -1 when the cell value matches none of the image names.
	       	_imagePickerPopup.setCurrentSelection( this._initialSelection );
	       	
	       	// now generate the popup - base the display location on where the mouse currently is (i.e. was) if a point 
	       	// was not provided
	       	ImagePickerHoverHandler vph = new ImagePickerHoverHandler(owningControl, trailingBottomUp, textLayout, this._imagePickerPopup, 
                new IElementSelected() {
                    public void ElementSelected(final int selectedItem ) {
                           // Picking the item that was already selected writes nothing.
                           if (ImagePickerUtil.this._initialSelection != selectedItem){
                        	   setAttributeValue(selectedItem, docSummary, iPPD);
                           }
                    }

                  }
            );
	       	vph.activateHoverHelp(owningControl);
	       	vph.showHover(owningControl, new Point(startingPoint.x, startingPoint.y));
	       	
		}
	}
	
	/**
	 * Returns the index of the first image name equal, ignoring case, to the first value in the
	 * cell. For example, a cell value "High" with names {"low","high"} gives 1. An empty cell, a
	 * non-String value or no match gives -1.
	 */
	private int getCurrentImagePopupSelection(final DocumentSummary docSummary, final ImagePickerPopupData iPPD) {
		int imagePopupSelection = -1;
		if (iPPD != null) {
			String[] popupImageNames = iPPD.getPopupImageNameArray();
			int imagePopupColumn = iPPD.getImagePopupColumn();
			List rawCellData = this._csiLabelProvider.getColumnValue(docSummary, imagePopupColumn, false);
			if (rawCellData != null && rawCellData.size() > 0)
			{
				Object tmpObj =rawCellData.get(0); 
				if (tmpObj instanceof String)  {
					String currentVal = (String)tmpObj;
					for (int i=0; i < popupImageNames.length; i++) {
						if (currentVal.equalsIgnoreCase(popupImageNames[i])) {
							// found it ... base selection on this value
							imagePopupSelection = i;
							break;
						}
					}
				}
			}
		}
		return imagePopupSelection;
	}

	/**
	 * True only when the data source lists the action and the first entry is a UserAction.
	 * Exceptions are logged at SEVERE and leave the action disabled.
	 */
	private boolean isActionEnabled( String actionName, DocumentSummary docSummary, ICSICollectionModel model ) {
		
		boolean actionEnabled = false;
		
		if( docSummary == null || actionName == null ) {
			return actionEnabled;
		}
		
		if (docSummary != null && docSummary.getDBUrl() != null && model != null) {
			
			DataSource ds = model.getController().getDataSource(docSummary.getDBUrl());
			
			if( ds != null && ds.getExternalActionDelegate() != null ) {

				try { 
					List actionList = ds.getExternalActionDelegate().getFolderActions( ds, actionName );
					if( actionList != null &&  ! actionList.isEmpty() ) {

						// Now make sure we actually have UserActions 
						Object obj = actionList.get(0);
						if( obj instanceof UserAction ) {
							actionEnabled = true;
						}
					}
				} catch(Exception e)
				{
					if (_logger.isLoggable(Level.SEVERE)) { 
						// NLS_ENCODING=off
						LogRecord logRecord = new LogRecord(Level.SEVERE, "err.csitableviewer.gettingexternalaction.exception");
						// NLS_ENCODING=on
						logRecord.setLoggerName(_logger.getName());
						logRecord.setResourceBundle(_logger.getResourceBundle());
						logRecord.setResourceBundleName(_logger.getResourceBundleName());
						logRecord.setParameters(new Object[] {ds.getSourceName()});
						logRecord.setThrown(e);
						_logger.log(logRecord);
					}
				}
			}
		} else {  // assume enabled when there is no database URL or model to check against
			actionEnabled = true;
		}
		return actionEnabled;
	}
	
	/**
	 * Sets the attribute value paired with the selected popup item on the document.
	 * @param selection
	 * @param docSummArg
	 * @param iPPD
	 */
	private void setAttributeValue(final int selection, final Object docSummArg, final ImagePickerPopupData iPPD) {
        if (docSummArg instanceof DocumentSummary){
            if (iPPD != null) {
            	DocumentSummary docSum = (DocumentSummary)docSummArg;
            	String[] popupValues = iPPD.getPopupValueArray();
            	// Out-of-range selections, including -1, write nothing. The value array must be at
            	// least as long as the name array for every image to be settable.
            	if (selection > -1 && selection < popupValues.length) {

            		// The value is always written with type "string".
            		getActionSetNoteAttributeValue().runAction(docSum, extractURL(docSum), iPPD.getPopupAttributeName(), iPPD.getPopupValueArray()[selection], "string"  ); //$NON-NLS-1$
            		
            	}
            }
        }
       
	}
	
	/**
	 * Returns the text after the last '/', for example "db/view/ABC" gives "ABC". With no slash
	 * the whole URL is returned, and a trailing slash gives "".
	 */
	private String extractURL(DocumentSummary docSum) {
		String retValue = null;
		if(docSum != null) {
			retValue = docSum.getUrl();
			int index = retValue.lastIndexOf('/');
			if(index >= 0 && index + 1 <= retValue.length()) {
				retValue = retValue.substring(index + 1);
			}
		}
		return retValue;
	}
	

	/**
	 * Created on first use and reused afterwards. clearActionHelpers drops it, so the next call
	 * builds a new one from the current model.
	 */
	public ActionHelper getActionSetNoteAttributeValue() {
		if (this._actionSetNoteAttributeValue == null) {
			this._actionSetNoteAttributeValue =  new ActionHelper(this._csiLabelProvider.getApplicationType(), this._model, "$Internal Set Note Attribute Value");
		}
		return this._actionSetNoteAttributeValue;
	}
	

	public void setActionSetNoteAttributeValue(ActionHelper setNoteAttributeValue) {
		_actionSetNoteAttributeValue = setNoteAttributeValue;
	}
	
	public void clearActionHelpers() {
		_actionSetNoteAttributeValue = null;
	}

	/**
	 * Applied only to popups created after this call.
	 */
	public void setSelectionBackgroundColor(Color color) {
		_selectionBackgroundColor = color;
	}


	
}
