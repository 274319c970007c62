package com.ibm.rcp.content.internal;

import com.ibm.rcp.content.ContentType;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Defines a document type record from a configuration
 * registry element.  This passed description is 
 * converted into a corresponding ContentType.
 */
public class ContentTypeDescriptor
{
	

	/**
	 * The document type id from the registry 
	 */
	private static final String ATT_ID = "id"; 
	
	/**
	 * The document type description from the registry 
	 */
	private static final String ATT_DESCR = "description"; 
	
	/**
	 * The document type display name from the registry 
	 */
	private static final String ATT_DISPLAY = "name";
	
	/**
	 * The document java class from the registry 
	 */
	private static final String ATT_CLASS = "class"; 
	
	/**
	 * The document type category from the registry 
	 */
	private static final String ATT_CATEGORY = "category"; 
	
	/**
	 * The property java adapter from the registry 
	 */
	private static final String ATT_ADAPTER = "adapter"; 
	
	/**
	 * The property java adapter method from the registry 
	 */
	private static final String ATT_METHOD = "method"; 
	
	
	/**
	 * The default java class for content from the registry 
	 */
	private static final String CLASS_DEFAULT = "com.ibm.rcp.content.IDocumentContent";
	
	

	/**
	 * The property child element of a contentType element 
	 */
	private static final String PROPERTY_ELEMENT = "property"; // $NON-NLS-1$
	
	
        
	/** 
	 * The single document type described by this descriptor.
	 */
	private ContentType type;
	

	/** 
	 * Constructs a ContentTypeDescriptor that describes a 
	 * single RCP document type.
	 *
	 * @param element a contentType element from the registry
	 */
	public ContentTypeDescriptor( IConfigurationElement element )
	{
		
		String id = element.getAttribute( ATT_ID );
		String name = element.getAttribute( ATT_DISPLAY );
		String javaClass = element.getAttribute( ATT_CLASS );
		String category = element.getAttribute( ATT_CATEGORY );
		
		
		// Absent class and category attributes get defaults, so neither is ever null on the
		// ContentType.
		if ( javaClass == null )
		{
			javaClass = CLASS_DEFAULT;
		}
		
		if ( category == null )
		{
			// default category.
			category = "Recognized Content";
		}
		
		this.type = new ContentType( id, name );
		
		
		this.type.setJavaClass( javaClass );
		this.type.setCategory( category );
		

		// An element with no property children yields an empty array, so the loop is skipped and
		// only the default contents property is set.
		IConfigurationElement[] properties = element
				.getChildren( PROPERTY_ELEMENT );

		boolean hasContents = false;
		
		for ( int i = 0; i < properties.length; i++ )
		{
			String property = properties[i].getAttribute( ATT_ID );

			// Each property element needs an id here: getAttribute returns null for an absent
			// attribute, and calling equals on it would throw.
			if ( property.equals( "contents" ) )
			{
				// Remember that the contents property exists
				hasContents = true;
			} 
			
			String display = properties[i].getAttribute( ATT_DESCR );
			
			if ( display == null )
			{
				// A property without a description is labelled with its own id.
				display = property;
			}
			
			this.type.setProperty( property, display );
			
			
			// Check if property has an adapter method defined

			String adapterMethod = properties[i].getAttribute( ATT_ADAPTER );
			// An adapter or method is recorded only when the attribute is present.
			if ( adapterMethod != null )
			{
				this.type.setPropertyAdapter( property, adapterMethod );
			}

			// Check if property has a String method defined

			String stringMethod = properties[i].getAttribute( ATT_METHOD );
			
			if ( stringMethod != null )
			{
				this.type.setPropertyMethod( property, stringMethod );
			}

		}

		// Define contents as the name, if it was not defined as a property
		
		if ( !hasContents )
		{
			// This runs only after the loop, so a declared "contents" property always wins. The
			// fallback label is the type's name attribute, which may itself be null.
			this.type.setProperty( "contents", name );
		}
		
	}
	
	
	/**
	 * Returns the document type described by this
	 * ContentTypeDescriptor.
	 * 
	 * @return the document type
	 */
	public ContentType getContentType( )
	{
		return this.type;		
	}
	
}
