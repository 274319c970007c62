package com.ibm.rcp.context.service.internal;

import com.ibm.rcp.context.service.document.IDocumentContext;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Label, icon, uri and properties are resolved once in the constructor; only getLabel adds a
 * fallback at call time.
 */
public class DocumentContext implements IDocumentContext
{
	private IWorkbenchPart part;
	private Object obj;

	private String label;
	private URI uri;
	private ImageDescriptor icon;
	private Properties properties;

	/**
	 * Creates a new context.
	 * 
	 * @param part
	 *            the part this context is associated to
	 * @param obj
	 *            the object that represents the selection in the part
	 */
	public DocumentContext(IWorkbenchPart part, Object obj)
	{
		this.part = part;
		this.obj = obj;

		// Try to get an URI provider
		// This provider can be obtain either thanks to an adapter factory or because the object implements
		// the interface directly
		IURIProvider uriProvider = (IURIProvider) ContextUtil.getAdapterObject(obj, IURIProvider.class);
		if (uriProvider != null)
		{
			uri = uriProvider.getURI();
			label = uriProvider.getTitle();
			icon = uriProvider.getImageDescriptor();
		}

		// Each piece of information (label, icon) is searched independently
		// so that a previously loaded uri provider can return only an uri
		// and the not loaded rest can be provided by the adapter factory

		// try to find label and icon
		if (label == null || icon == null)
		{
			IWorkbenchAdapter adapter = (IWorkbenchAdapter) ContextUtil.getAdapterObject(obj, IWorkbenchAdapter.class);
			if (adapter != null)
			{
				if (label == null)
					label = adapter.getLabel(obj);
				if (icon == null)
					icon = adapter.getImageDescriptor(obj);
			}
			// The part's title image is the last icon fallback, tried only when the provider and
			// workbench adapter gave none.
			if (icon == null && part != null)
			{
				Image img = part.getTitleImage();
				if (img != null)
					icon = ImageDescriptor.createFromImage(img);
			}
		}

		// as a last option try to get the uri from an object adapter (see eclipse adapters)
		if (uri == null)
			uri = (URI) ContextUtil.getAdapterObject(obj, URI.class);

		// extract the properties and keep them properties if the IPropertySource is not null
		// (create a new Properties that combines all the descriptions and names)
		IPropertySource source = (IPropertySource) ContextUtil.getAdapterObject(obj, IPropertySource.class);
		// Runs last so buildProperties can fill uri only while it is still null, letting the
		// provider and URI adapter take precedence.
		if (source != null)
			properties = buildProperties(source);
	}

	/**
	 * Builds properties keyed by display name; an URI or URL property sets the uri when none was found yet.
	 */
	private Properties buildProperties(IPropertySource source)
	{
		if (source == null)
			return null;

		IPropertyDescriptor[] propertyDescriptors = source.getPropertyDescriptors();
		// No descriptors gives null properties rather than an empty set.
		if (propertyDescriptors == null || propertyDescriptors.length == 0)
			return null;
		else
		{
			Properties p = new Properties();
			for (int i = 0; i < propertyDescriptors.length; i++)
			{
				Object ID = propertyDescriptors[i].getId();
				String displayName = propertyDescriptors[i].getDisplayName();
				Object value = source.getPropertyValue(propertyDescriptors[i].getId());
				if (value == null)
					continue;
				String val = value.toString();
				// if there was not uri if an URI or URL property is present take it
				if (uri == null
						&& ((ID != null && ID.toString().equalsIgnoreCase("URI"))
								|| (displayName != null && displayName
										.equalsIgnoreCase("URI"))
								|| (ID != null && ID.toString().equalsIgnoreCase("URL")) || (displayName != null && displayName
								.equalsIgnoreCase("URL"))))
				{
					try
					{
						uri = new URI(val);
						// A parsed URI or URL value becomes the uri and is left out of the
						// properties; an unparsable one stays a plain property.
						continue;
					}
					catch (URISyntaxException e)
					{
						// ignore exception
					}
				}
				// Keyed by display name, so a later descriptor with the same name replaces an
				// earlier one.
				if (displayName != null)
					p.setProperty(displayName, val);
			}
			return p;
		}
	}

	@Override
	public Object getObject()
	{
		return obj;
	}

	public IWorkbenchPart getPart()
	{
		return part;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return icon;
	}

	@Override
	public String getLabel()
	{
		// The part title is read at call time instead of being stored.
		if (label == null && part != null)
		{
			return part.getTitle();
		}
		return label;
	}

	@Override
	public URI getURI()
	{
		return uri;
	}

	@Override
	public Properties getProperties()
	{
		return properties;
	}
}
