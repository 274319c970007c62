/*
 * Product provider that lazily builds and caches an array holding one RCPProduct, and reports its
 * own class name as its name.
 */
package com.ibm.rcp.personality.framework.internal;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProductProvider;

public class RCPProductProvider implements IProductProvider
{
	private IProduct[] products;
	private String name;
	
	public String getName() 
	{
		if(name == null)
			name = RCPProductProvider.class.getName();
		
		return name;
	}
	
	public IProduct[] getProducts() 
	{
		if(products == null)
		{
			products = new IProduct[1];
			products[0] = new RCPProduct();
		}
		
		return products;
	}
}
