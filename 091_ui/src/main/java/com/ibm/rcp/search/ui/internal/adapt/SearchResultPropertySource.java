/*
 * Exposes a search Result's author, title, description, date and document URI as an
 * IPropertySource for a properties view. The constructor copies each non-null value once into a
 * map under a fixed key, and every later call reads or edits only that map, never the Result. A
 * field that was null has no entry and so no descriptor.
 */
package com.ibm.rcp.search.ui.internal.adapt;

import com.ibm.siapi.search.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This adopter provides a way to extract the properties off of the SearchResult
 * and return them as an PropertySource.
 * 
 */
public class SearchResultPropertySource implements IPropertySource {
  private Result result;
  /**
   * Keys are the fixed names "author", "title", "description", "date" and "uri"; values are stored
   * as the Result returned them, without conversion to text.
   */
  private Map propertyMap;

  public SearchResultPropertySource(Result result) {
    this.result = result;
    propertyMap = new HashMap();
    createProperties();
  }

  private void createProperties() {
    if (result.getAuthor()!=null) {
      propertyMap.put("author", result.getAuthor());  //$NON-NLS-1$
    }
    if (result.getTitle()!=null) {
      propertyMap.put("title", result.getTitle());  //$NON-NLS-1$
    }
    if (result.getDescription()!=null) {
      propertyMap.put("description", result.getDescription());  //$NON-NLS-1$
    }
    if (result.getDate()!=null) {
      propertyMap.put("date", result.getDate());  //$NON-NLS-1$
    }
    if (result.getDocumentURI()!=null) {
      propertyMap.put("uri", result.getDocumentURI());  //$NON-NLS-1$
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
   */
  public Object getEditableValue() {
    return null;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
   */
  public IPropertyDescriptor[] getPropertyDescriptors() {
    // When every field was null, this returns null rather than an empty array.
    if (propertyMap.size()==0) {
      return null;
    }
    Iterator it = propertyMap.keySet().iterator();
    List ret = new ArrayList();
    while (it.hasNext()) {
      Object key = it.next();
      // The key serves as both id and display name; HashMap iteration means descriptor order is
      // not fixed.
      ret.add(new PropertyDescriptor(key, key.toString()));
    }
    return (IPropertyDescriptor[])ret.toArray(new IPropertyDescriptor[ret.size()]);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
   */
  public Object getPropertyValue(Object id) {
    return propertyMap.get(id);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
   */
  public boolean isPropertySet(Object id) {
    return propertyMap.containsKey(id);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
   */
  public void resetPropertyValue(Object id) {
    // Removing the entry drops its descriptor from later calls and makes isPropertySet false; the
    // original value is not restored.
    propertyMap.remove(id);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
   */
  public void setPropertyValue(Object id, Object value) {
    // An unknown id adds a new entry, and so a new descriptor; the Result itself stays unchanged.
    propertyMap.put(id, value);
  }

}
