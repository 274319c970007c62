package com.ibm.rcp.csiviews.card.api;

import org.eclipse.swt.graphics.Image;

/**
 * Defines the functionality necessary to add an Action to the Card. The CSI Use 
 * Cases may use this list of Action objects to define different types of 
 * actions based upon which ST-V the Card represents.
 * 
 */
public interface ICardAction {

	/*
	 * The text description of the action.
	 */
	public String getText();
	
	/*
	 * A tooltip describing the action.
	 */
	public String getToolTipText();
	
	/*
	 * The image icon for the action.
	 */
	public Image getImage();
	
	/*
	 * Whether the action is enabled.
	 */
	public boolean isEnabled();
	
	/*
	 * Close the Card upon performing the action.
	 */
	public boolean isCloseOnFinish();
	
	/*
	 * Whether the action requires additional parameters beyond what was provided
	 * in the class constructor.
	 */
	public boolean isAdditionalParamNeeded();
	
	/*
	 * Set additional parameters.
	 */
	public void setAdditionalParam( String addParam );
	
	/*
	 * Execute this action.
	 */
	public void run();
	
}
