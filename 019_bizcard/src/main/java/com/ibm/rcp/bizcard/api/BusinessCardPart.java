package com.ibm.rcp.bizcard.api;

import com.ibm.rcp.bizcard.internal.BusinessCardCore;

import org.eclipse.swt.widgets.Composite;

/**
 * This class is the abstract composite for business card part.
 * 
 */
public abstract class BusinessCardPart extends Composite implements BusinessCardCore
{
	/**
	 * Constructor of BusinessCardPart.
	 * 
	 * @param parent the parent composite
	 * @param style the int style value
	 */
	protected BusinessCardPart( Composite parent, int style )
	{
		// Both arguments go straight to the SWT Composite constructor; subclasses supply the card
		// behaviour.
		super( parent, style );
	}
}
