package com.ibm.rcp.search.indexers;

import com.ibm.rcp.search.indexers.documents.DocumentReference;
import com.ibm.rcp.search.indexers.internal.TypeDescriptor;
import com.ibm.rcp.search.indexers.internal.TypeRegistry;

import java.util.Set;

/** This provides information about the index types that are registered. */
public class SearchIndexRegistry {
  /** This defines the name of a document type (e.g. 'E-mail', 'Contact', etc)
   * 
   * @param typeId defines the ID of the file type (e.g., com.ibm.rcp.search.typeName)
   * @return the name for a registered ID, returns null if the
   *         ID is not registered */
  public static String getTypeName(String typeId) {
    // An unregistered ID yields a null descriptor, which becomes a null name rather than an
    // exception.
    TypeDescriptor descriptor = TypeRegistry.getInstance().getDescriptor(typeId);

    if (descriptor == null)
      return null;

    return descriptor.getLabel();
  }

  /** This is used by the UI layer to determine if they need to show a new type or not.
   * 
   * @param typeId defines the ID of the file type
   * @return true if the type is enabled and should be indexed or not */
  public static boolean isTypeEnabled(String typeId) {
    TypeDescriptor descriptor = TypeRegistry.getInstance().getDescriptor(typeId);

    if (descriptor == null)
      return false;

    return descriptor.isEnabled();
  }

  /** This determines the types of a document 
   * (e.g., com.ibm.rcp.search.typeName) for this document 
   * 
   * @param ref document identifier to get the file type for
   * @return array of document ids (never null) */
  public static String[] getTypes(DocumentReference ref) {
    Set types = TypeRegistry.getInstance().getAllTypes(ref);

    // A null set from the registry becomes an empty array, so callers never receive null.
    if (types == null)
      return new String[0];

    // The cast holds only if every element in the set is a String.
    return (String[])types.toArray(new String[types.size()]);
  }
}
