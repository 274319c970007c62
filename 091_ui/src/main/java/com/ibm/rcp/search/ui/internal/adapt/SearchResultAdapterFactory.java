package com.ibm.rcp.search.ui.internal.adapt;

import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.ui.launcher.IURIProvider;
import com.ibm.siapi.search.Result;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * This factory is responsible for the creation of all the adapters.
 * 
 */
public class SearchResultAdapterFactory implements IAdapterFactory {
  private boolean newUI = false;
  public SearchResultAdapterFactory() {
    // The new adapters are on unless the enableUI preference exists and is false; an absent
    // preference counts as enabled.
    if (!SearchPlugin.getDefault().getPreferenceStore().contains("enableUI") ||   //$NON-NLS-1$
        SearchPlugin.getDefault().getPreferenceStore().getBoolean("enableUI")) { //$NON-NLS-1$
      newUI = true;
    }
  }

  public Object getAdapter(Object adaptableObject, Class adapterType) {
    // With the UI disabled no adapter is produced, matching the empty list from getAdapterList.
    if (!newUI) {
      return null;
    }
    if (adapterType.equals(IURIProvider.class)) {
      // Any adaptable that is not a Result throws ClassCastException at these casts.
      return getURIProvider((Result) adaptableObject);
    }
    else if (adapterType.equals(IWorkbenchAdapter.class)) {
      return new SearchResultWorkbenchAdapter((Result) adaptableObject);
    }
    else if (adapterType.equals(IPropertySource.class)) {
      return new SearchResultPropertySource((Result) adaptableObject);
    }
    else if (adapterType.equals(URI.class)) {
      return getURI((Result) adaptableObject);
    }
    else if (adapterType.equals(URL.class)) {
      try {
        URI uri = getURI((Result) adaptableObject);
        return uri == null ? null : uri.toURL();
      }
      catch (MalformedURLException ex) {
        return null;
      }
    }
    
    return null;
  }

  public Class[] getAdapterList() {
    // This must list exactly the types getAdapter answers, because the adapter manager uses it to
    // decide which requests reach this factory.
    if (newUI) {
      return new Class[] { IURIProvider.class, URI.class, URL.class, IWorkbenchAdapter.class, IPropertySource.class };
    }
    else {
      return new Class[0];
    }
  }
  
  private IURIProvider getURIProvider(final Result result) {
    IURIProvider provider;

    // The URI is resolved once and captured by the provider. The provider is null when no URI can
    // be built.
    final URI uri = getURI(result);
    if (uri != null) {
      final SearchResultWorkbenchAdapter adapter = new SearchResultWorkbenchAdapter(result);
      provider = new IURIProvider() {
   
        public ImageDescriptor getImageDescriptor() {
          return adapter.getImageDescriptor(result);
        }
  
        public String getTitle() {
          return adapter.getLabel(result);
        }
  
        public URI getURI() {
          return uri;
        }
  
      };
    }
    else {
      provider = null;
    }
    return provider;
  }
  
  
  /**
   * Method to try to figure out a valid URI from the documentURI.
   * @return the URI or null
   */
  private URI getURI(Result result) {
    return getURI(result.getDocumentURI());
  }
  
  public static URI getURI(String uriString) {
    URI uri;
    
    if (uriString == null) {
      return null;
    }
    try {
      uri = new URI(uriString);
    }
    catch (URISyntaxException ex) {
      // the String is not valid to directly create an URI, e.g. because it
      // follows the Windows path convention (e.g. "C:\My Documents\...")
      // instead of a URI-path (e.g. "c:/my%20documents/...").
      
      // replace all backslashes by slashes and escape spaces with %20
      // then try creating the URI
      String docURIString = uriString.replace('\\', '/');
      docURIString = docURIString.replaceAll(" ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
      
      // The retries below always prepend "file:", so a retried string that fails again lands here
      // and returns null. Recursion therefore stops after one extra level.
      if (docURIString.toLowerCase().startsWith("file:")) { //$NON-NLS-1$
        // already a file URI, do not retry
        uri = null;
      }
      else if (docURIString.startsWith("//")) { //$NON-NLS-1$
        uri = getURI("file:" + docURIString); //$NON-NLS-1$
      }
      else if (docURIString.toLowerCase().startsWith("notes://")) { //$NON-NLS-1$
        try {
          uri = new URI(docURIString);
        }
        catch (URISyntaxException ex2) {
          uri = null;
        }
      }
      else {
        // use the protocol of a local file, that is: file://
        uri = getURI("file://" + docURIString); //$NON-NLS-1$
      }
    }
    return uri;
  }

  /**
   * Convenience method to obtain the adapter for the given object.
   * Provides the registered adapter for the given object
   * using <code>IAdaptable</code> or when there is none, the <code>IAdapterManager</code>.
   *
   * @param adaptable  the adaptable object to get the adapter from,
   *   typically an instance of <code>IAdaptable</code>
   * @param key  the adapter key
   * @return the adapter
   */
  public static Object get(Object adaptable, Class key) {
    Object result = null;
    if (adaptable instanceof IAdaptable) {
      // The object's own adapter takes precedence; the manager is asked only when that returns
      // null.
      result = ((IAdaptable) adaptable).getAdapter(key);
    }
    if (result == null) {
      IAdapterManager manager = Platform.getAdapterManager();
      if (manager != null) {
        result = manager.getAdapter(adaptable, key.getName());
      }
    }
    return result;
  }

  /**
   * Convenience method to obtain the adapter for the given object.
   * Provides the registered adapter for the given object
   * using <code>IAdaptable</code> or when there is none, the <code>IAdapterManager</code>.
   * The difference is that this method asks the adapter manager to load
   * the adapter.
   *
   * @param adaptable  the adaptable object to get the adapter from,
   *   typically an instance of <code>IAdaptable</code>
   * @param adapterType  the adapter key
   * @return the adapter
   */
  public static Object load(Object adaptable, Class adapterType) {
    IAdapterManager manager;
    Object result = null;
    
    if (adaptable instanceof IAdaptable) {
      result = ((IAdaptable) adaptable).getAdapter(adapterType);
    }
    if (result == null) {
      manager = Platform.getAdapterManager();
      if (manager != null) {
        // Unlike get, loadAdapter may activate the plug-in that contributes the factory.
        result = manager.loadAdapter(adaptable, adapterType.getName());
      }
    }
    return result;
  }

}
