package com.ibm.rcp.personality.framework.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWTException;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * IProduct that hands each call to the product of the active personality, falling back to a
 * default product. getId always returns the runtime id.
 */
public class RCPProduct implements IProduct
{
	/**
	 * Static id indicating that a personality has been set as active.
	 */
	public static final String	RCP_PRODUCT_ID = "com.ibm.rcp.personality.framework.RCPProduct";		//$NON-NLS-1$

	/**
	 * Search prefix for product ids.
	 */
	public static final String	RCP_PRODUCT_ID_PREFIX = RCP_PRODUCT_ID + ":";					//$NON-NLS-1$

	/**
	 * Property containing product id.
	 */
	public static final String	PROP_PRODUCT = "eclipse.product";								//$NON-NLS-1$

	/**
	 * Read once when the class loads, so later changes to the eclipse.product property are not
	 * seen. It relies on the string constants above.
	 */
	private static final String	PRODUCT_ID = getProductId(); 
	private static final String		DEFAULT_PRODUCT = "-defaultProduct";			//$NON-NLS-1$
	private static final String		PI_RUNTIME = "org.eclipse.core.runtime";		//$NON-NLS-1$
	private static final String		PT_PRODUCTS = "products";						//$NON-NLS-1$
	private static final String		ATTR_DESCRIPTION = "description";				//$NON-NLS-1$
	private static final String		ATTR_NAME = "name";								//$NON-NLS-1$
	private static final String		ATTR_APPLICATION = "application";				//$NON-NLS-1$
	private static final String		ATTR_VALUE = "value";							//$NON-NLS-1$

	private AbstractPersonality personality;
	private IExtensionRegistry	extensionRegistry;
	private IProduct			defaultProduct;
	private HashMap				productIdToProductMap		= new HashMap();
	private HashMap				personalityIdToProductMap	= new HashMap();
	
	/**
	 * Private inner Class, encapsulating all legacy support.
	 */
	private class StaticProduct implements IProduct 
	{	
		/**
		 * Bundle in which the product is defined
		 */
		private  Bundle definingBundle;
		
		/**
		 * Description
		 */
		private String description;
		
		/**
		 * Application
		 */
		private String application;
		
		/**
		 * Name
		 */
		private String name;
		
		/**
		 * Product's properties
		 */
		private HashMap properties;
		
		/**
		 * Configuration element for the product
		 */
		private IConfigurationElement element;

		/**
		 * Constructor
		 * 
		 * @param element configuration element.
		 */
		public StaticProduct(IConfigurationElement element) {
			this.element = element;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getApplication()
		 */
		public String getApplication() { 
			// Cached only once non-null. A missing attribute is read again on every call.
			if(application == null)
				application = element.getAttribute(ATTR_APPLICATION);
		
			return application;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getDefiningBundle()
		 */
		public Bundle getDefiningBundle() {
			// Resolved once from the contributing bundle's name. It stays null, and is retried,
			// while no contributor or bundle is found.
			if (definingBundle == null) {
				IContributor contributor = element.getContributor();
				if (contributor != null) {
					String bundleName = contributor.getName();
					if (bundleName != null) {
						definingBundle = Platform.getBundle(bundleName);
					}
				}
			}
		
			return definingBundle;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getDescription()
		 */
		public String getDescription() { 
			if(description == null)
				description = element.getAttribute(ATTR_DESCRIPTION);
			
			return description;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getId()
		 */
		public String getId() { 
			// Reports the runtime product id, not this element's own id.
			return PRODUCT_ID;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getName()
		 */
		public String getName() { 
			if(name == null)
			name = element.getAttribute(ATTR_NAME);
			
			return name;
		}

		/*
		 * @see org.eclipse.core.runtime.IProduct#getProperty(java.lang.String)
		 */
		public String getProperty(String value) {
			String result = null;
			
			// The map exists before loading, so an element with no usable children is read only
			// once and every lookup returns null.
			if(properties == null) {
				properties = new HashMap();
				this.loadProperties(element);
			}
			
			if(properties != null) {
				Object resultObject = properties.get(value);
				if(resultObject != null)
					result = resultObject.toString();
			}
			
			return result;
		}

		/**
		 * Loads the properties of the product
		 * 
		 * @param element configuration element containing the properties.
		 */
		private void loadProperties(IConfigurationElement element) {
			IConfigurationElement[] children = element.getChildren();
			
			for(int i = 0 ; i < children.length; i++) {
				IConfigurationElement child = children[i];
				String key = child.getAttribute(ATTR_NAME);
				String value = child.getAttribute(ATTR_VALUE);
				
				// Children that lack a name or a value are skipped.
				if(key != null && value != null) {
					properties.put(key, value);
				}
			}
		}
	}

	/**
	 * Private inner Class, encapsulating dynamic product support.
	 */
	private class DynamicProduct implements IProduct
	{
		/**
		 * Product object from a provider, reached only by reflection. Any reflective failure makes
		 * a getter return null.
		 */
		private Object product;
		
		/**
		 * Constructor
		 * 
		 * @param product the dynamic product
		 */
		public DynamicProduct(Object product) {
			this.product = product;
		}
		
		/**
		 * Returns application
		 */
		public String getApplication() {
			return (String)callMethod(product, "getApplication", null, null);		//$NON-NLS-1$
		}

		/**
		 * Returns defining bundle
		 */
		public Bundle getDefiningBundle() {
			return (Bundle)callMethod(product, "getDefiningBundle", null, null);	//$NON-NLS-1$
		}

		/**
		 * Returns description
		 */
		public String getDescription() {
			return (String)callMethod(product, "getDescription", null, null);		//$NON-NLS-1$
		}

		/**
		 * Returns id
		 */
		public String getId() {
			return PRODUCT_ID;
		}

		/**
		 * Returns name
		 */
		public String getName() {
			return (String)callMethod(product, "getName", null, null);				//$NON-NLS-1$
		}

		/**
		 * Returns specified property
		 */
		public String getProperty(String name) {
			return (String)callMethod(product, "getProperty", new Class[] {String.class}, new Object[] {name});	//$NON-NLS-1$
		}
		
		/**
		 * Return product.
		 */
		public Object getProduct() {
			return product;
		}
	}

	/**
	 * Default constructor.
	 */
	public RCPProduct() {
	}

	/**
	 * Constructor.
	 */
	public RCPProduct(AbstractPersonality personality) {
		super();
		
		this.personality = personality;
	}

	/**
	 * Returns the active personality at the time of the call.
	 * @return Active AbstractPersonality.
	 */
	private AbstractPersonality getActivePersonality()
	{
		AbstractPersonality personality = this.personality;

		// With no personality given, the personality of the active workbench window is used. If
		// the workbench is not running or SWT throws, the result stays null.
		if (personality == null) {
			try {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow workbenchWindow = ( workbench != null ? workbench.getActiveWorkbenchWindow() : null );

				if (workbenchWindow != null) {
					personality = RCPWorkbenchAdvisor.getInstance().getPersonality(workbenchWindow);
				}
			} catch (IllegalStateException exception) {
				// do nothing
			} catch (SWTException swte) {
				// do nothing
			}
		}

		return personality;
	}
	
	/**
	 * Returns the product contained in the active personality.
	 * 
	 * @return Active product.
	 */
	private IProduct getProduct() {
		IProduct product = null;
		
		try {
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			
			// In single personality scenario, windows.length = 1.
			if(windows.length > 1) {
				AbstractPersonality personality = this.getActivePersonality();
				
				if(personality != null) {
					product = this.getProductFromPersonality(personality);
				}
			}
		} catch (IllegalStateException exception) {
			// do nothing
		} catch (SWTException swte) {
			// do nothing
		}
		
		// If no active personality, try to get the product from the default personality.
		if(product == null) {
			product = this.getDefaultProduct();
		}
		
		return product;
	}
	
	/**
	 * Accesses the product for the activated personality.
	 * 
	 * @param window IWorkbenchWindow for which the associated product is requested.
	 * @return Product found for the active personality.
	 */
	public IProduct getProduct(IWorkbenchWindow window)
	{
		AbstractPersonality personality = RCPWorkbenchAdvisor.getInstance().getPersonality(window);
		IProduct    product = null;
		
		if (personality != null) {
			product = getProductFromPersonality(personality);
		}
		
		return product;
	}

	/**
	 * Get the product corresponding to the personality given in parameter.
	 * 
	 * @param personality AbstractPersonality for which the product is requested.
	 * @return Product associated with the specified personality.
	 */
	private IProduct getProductFromPersonality(AbstractPersonality personality)
	{
		String   personalityId = personality.getPersonalityId();
		// A null result is stored too, but get cannot tell it from a missing key, so unresolved
		// personalities are looked up again on each call.
		IProduct product = (IProduct)this.personalityIdToProductMap.get(personalityId);
		
		if( product == null)
		{
			String[] productIds = personality.getProductIds();
		
			// The first id that resolves wins, in the order the personality lists them. An empty
			// list gives null.
			for(int i = 0; i < productIds.length; i ++) {
				product = getProductFromId(productIds[i]);
				
				if(product != null)
					break;
			}
			
			this.personalityIdToProductMap.put(personalityId, product);
		}
		
		return product;
	}

	/**
	 * Find a product based on its ID.
	 * 
	 * @param productId String identifier of the product to be returned.
	 * 
	 * @return product
	 */
	private IProduct getProductFromId(String productId)
	{
		// Only found products are cached, so unknown ids search the registry again on every call.
		IProduct product = (IProduct)this.productIdToProductMap.get(productId);
		
		if(product == null)
		{
			IConfigurationElement[] elements = null;
			IExtensionRegistry extensions = this.getExtensionRegistry();
			
			if(extensions != null) {
				// Try to find a static plugin, based on its RCP product id.
				elements = extensions.getConfigurationElementsFor(PI_RUNTIME, PT_PRODUCTS, productId);
				
				if(elements.length > 0)
					product = new StaticProduct(elements[0]);
				else {
					// Not statically found. Get all the product providers to see if we can find this product.
					
					// Obtain all of the product extensions; only the providers are considered.
					elements = extensions.getConfigurationElementsFor(PI_RUNTIME, PT_PRODUCTS);
	
					// Obtain the current products of each product provider, and compare their ids to the productId.
					for(int j = 0; j < elements.length; j ++)
					{
						IConfigurationElement element = elements[j];
						// Only provider elements are tried, matched case-insensitively. A provider
						// whose class cannot be created is skipped. The break leaves only the
						// inner loop, so later providers still run and a later match replaces an
						// earlier one.
						if(element.getName().equalsIgnoreCase("provider"))	//$NON-NLS-1$
						{
							try {
								Object provider = element.createExecutableExtension("run");	//$NON-NLS-1$
								Object[] products = (Object[])callMethod(provider, "getProducts", null, null);	//$NON-NLS-1$
								
								for(int i=0; products != null && i<products.length; i++) {
									String id = (String)callMethod(products[i], "getId", null, null);			//$NON-NLS-1$
									
									if(productId.equalsIgnoreCase(id)) {
										product = new DynamicProduct(products[i]);
										break;
									}
								}
							} catch (CoreException e) {
								// ignored
							}
						}
					}
				}
			}
			
			if(product != null)
				this.productIdToProductMap.put(productId, product);
		}
		
		return product;
	}

	/**
	 * Returns the product the was collected on the initial startup.  This may be a default or
	 * a static one.
	 * 
	 * @return product to be used when no personality product can be obtained. 
	 */
	private IProduct getDefaultProduct()
	{
		// a static personality plugin can be created out of a default product.
		if(defaultProduct == null && PRODUCT_ID.startsWith(RCP_PRODUCT_ID_PREFIX)) {
			// For example, PRODUCT_ID "com.ibm.rcp.personality.framework.RCPProduct:my.product"
			// gives idx 45 and id "my.product". An exact RCP_PRODUCT_ID never enters this branch.
			int idx = RCP_PRODUCT_ID_PREFIX.length();
			String defaultProductId = PRODUCT_ID.substring(idx);
			if(defaultProductId != null)
				defaultProduct = this.getProductFromId(defaultProductId);
		}
		
		// Look if a static product has been specified from the command line.
		if(defaultProduct == null)
		{
			// Each -defaultProduct flag, matched case-insensitively, is tried in order. Its value
			// must follow it and not begin with "-". The first value that resolves wins.
			String[] args = Platform.getCommandLineArgs();
			
			for(int i = 0; i < args.length; i++)
			{
				if(args[i].equalsIgnoreCase(DEFAULT_PRODUCT))
				{
					if(i != (args.length - 1))	// If it is the last arg, -defaultProduct does not have a value.
					{
						String productId = args[i + 1];
						if(!productId.startsWith("-"))					//$NON-NLS-1$
						{
							defaultProduct = this.getProductFromId(productId);
							if(defaultProduct != null)
								break;
						}
					}
				}
			}
		}
		
		// Cached once found. While null, both lookups run again on every call.
		return defaultProduct;
	}
	
	
	/**
	 * Returns the extension registry.
	 * 
	 * @return extension registry.
	 */
	private IExtensionRegistry getExtensionRegistry()
	{
		if(extensionRegistry == null)
			extensionRegistry = RegistryFactory.getRegistry();
		
		return extensionRegistry;
	}
	
	/**
	 * Get the application name.
	 * 
	 * @return String application name.
	 */
	public String getApplication() {
		String result = null;

		IProduct product = getProduct();
		
		if(product != null)
			result = product.getApplication();
		
		return result;
	}
	
	/**
	 * Get the defining <code>Bundle</code>
	 * 
	 * @return Bundle defining bundle.
	 */
	public Bundle getDefiningBundle() {
		Bundle result = null;

		IProduct product = getProduct();
		
		if(product != null)
			result = product.getDefiningBundle();
		
		return result;
	}
	
	/**
	 * Get the description of the product.
	 * 
	 * @return String description of the product.
	 */
	public String getDescription() {
		String result = null;
		
		IProduct product = getProduct();
		
		if(product != null)
			result = product.getDescription();
		
		return result;
	}
	
	/**
	 * Get the identifier of the product.
	 * 
	 * @return String identifier of the product.
	 */
	public String getId() {
		// Always the runtime id, whatever personality is active.
		return PRODUCT_ID;
	}
	
	/**
	 * Get the name of the product.
	 * 
	 * @return String name of the product.
	 */
	public String getName() {
		String result = null;
		
		IProduct product = getProduct();
		
		if(product != null)
			result = product.getName();
		
		return result;
	}
	
	/**
	 * Get the property based on the key.
	 * 
	 * @param key String key.
	 * @return String value of the property.
	 */
	public String getProperty(String key) {
		String result = null;
		
		IProduct product = getProduct();
		
		if(product != null)
			result = product.getProperty(key);
		
		return result;
	}
	
	/* package */ static Object callMethod(Object object, String method, Class[] paramTypes, Object[] params) {
		Object result = null;
		
		try {
			// getMethod finds only public methods, and null paramTypes means no arguments. A null
			// object throws NullPointerException, which is not caught here.
			Method methodObject = object.getClass().getMethod(method, paramTypes);
			result = methodObject.invoke(object, params);
		} catch (SecurityException e) {
			//Do Nothing
		} catch (NoSuchMethodException e) {
			//Do Nothing
		} catch (IllegalArgumentException e) {
			//Do Nothing
		} catch (IllegalAccessException e) {
			//Do Nothing
		} catch (InvocationTargetException e) {
			// An exception thrown by the invoked method is swallowed. Callers get null and cannot
			// tell it from a real null result.
			e.getTargetException();
			//Do Nothing
		}
		
		return result;
	}
	
	/**
	 * Return the runtime product id.
	 * 
	 * @return String product id.
	 */
	private static String getProductId() {
		String result = RCP_PRODUCT_ID;
		
		String productId = System.getProperty(PROP_PRODUCT);
		// Taken only when the property equals RCP_PRODUCT_ID or starts with its "id:" prefix.
		// Otherwise the plain RCP_PRODUCT_ID is used.
		if((productId != null) && (RCP_PRODUCT_ID.equals(productId) || productId.startsWith(RCP_PRODUCT_ID_PREFIX)))
			result = productId;
		
		return result;
	}
}
