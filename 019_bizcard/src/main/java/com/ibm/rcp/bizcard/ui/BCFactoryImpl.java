/*
 * Hands out business card UI objects: getCard always builds a BizCardShellImpl, while getPart
 * picks a composite by a class name read once from the resource bundle in the constructor.
 */
package com.ibm.rcp.bizcard.ui;

import com.ibm.rcp.bizcard.Activator;
import com.ibm.rcp.bizcard.api.BusinessCard;
import com.ibm.rcp.bizcard.api.BusinessCardPart;
import com.ibm.rcp.bizcard.internal.BusinessCardFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BCFactoryImpl implements BusinessCardFactory {

	/**
	 * Only the exact value "NewBizCardComposite" selects NewBizCardComposite in getPart; any other
	 * value falls back to BizCardComposite.
	 */
	String uiClass;
	public BCFactoryImpl() {
		uiClass = Activator.getResourceBundle().getString("rcp.bizcard.class"); //$NON-NLS-1$
	}
	public BusinessCard getCard(Shell parent) {
		return new BizCardShellImpl(parent);
	}
	public BusinessCardPart getPart(Composite parent, int style) {
		//Pick the part class configured in the resource bundle
		if( uiClass.equals("NewBizCardComposite") )
			return new NewBizCardComposite(parent, style);
		else
			return new BizCardComposite(parent, style);
	}

}
