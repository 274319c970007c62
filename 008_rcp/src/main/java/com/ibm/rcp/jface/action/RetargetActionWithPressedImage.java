package com.ibm.rcp.jface.action;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

/**
 * A retarget action that also carries the image its tool item shows while pressed;
 * SActionContributionItem passes it to the SToolItem.
 */
public class RetargetActionWithPressedImage extends RetargetAction {

	private ImageDescriptor pressedImage;

	public RetargetActionWithPressedImage(String actionID, String text) {
		super(actionID, text);
	}

	public ImageDescriptor getPressedImageDescriptor() {
		return pressedImage;
	}

	public void setPressedImageDescriptor(ImageDescriptor newImage) {
		pressedImage = newImage;
	}
}
