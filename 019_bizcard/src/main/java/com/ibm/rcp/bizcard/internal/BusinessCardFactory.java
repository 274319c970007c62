package com.ibm.rcp.bizcard.internal;

import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * An interface to get the new instance of a control or card by parent.
 *
 */
public interface BusinessCardFactory {
	/**
	 * Gets card by parent
	 * 
	 * @param parent Shell
	 * @return a BusinessCard
	 */
	public BusinessCard getCard(Shell parent);
	/**
	 * Gets the card's part
	 * @param parent Composite
	 * @param style SWT style flag
	 * @return BusinessCardPart
	 */
	public BusinessCardPart getPart(Composite parent, int style);
}
