package com.ibm.rcp.ui.internal.messagetree;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Used for selecting images for tree leaf elements.
 */
public class MessageTreeLabelProvider extends LabelProvider {

	/**
	 * Keys into the workbench ISharedImages.
	 */
	public static final String ERROR_IMAGE="IMG_OBJS_ERROR_TSK";
	public static final String WARNG_IMAGE="IMG_OBJS_WARN_TSK";
	
	/**
	 * Provide image based on the status severity.
	 * 
	 * @param element - the status element.
	 * @return Image - the image to be displayed.
	 */
	public Image getImage(Object element) 
	{
		Image image = null;
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		// Elements that are not IStatus get no image, and getText returns null for them.
		try
		{
			// Only WARNING gets the warning icon; every other severity, including OK and INFO,
			// shows the error icon.
			if(((IStatus)element).getSeverity() == IStatus.WARNING)
			{
				image= sharedImages.getImage(WARNG_IMAGE);
			}
			else
			{
				image= sharedImages.getImage(ERROR_IMAGE);
			}
		}
		catch(ClassCastException e){/*incompatible object*/}
		return image;
	}
	
	/**
	 * Provide text based on the status message.
	 * 
	 * @param element - the status element.
	 */
	public String getText(Object element) 
	{
		String message = null;
		try
		{
			message = ((IStatus)element).getMessage();
		}
		catch(ClassCastException e){/*incompatible object*/}
		return message;
	}
}
