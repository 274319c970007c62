package com.ibm.rcp.context.service.document;

import java.net.URI;
import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Document identity meta-data.
 */
public interface IDocumentContext {
 
  /**
   * Get the URI to the document.
   * @return the URI to the document. If there isn't an URI, null is returned.
   */
  URI getURI();
  
  /**
   * Get the label of the document.
   * @return the label for the document. If no label exists, null is returned.
   */
  String getLabel();
  
  /**
   * Get the image descriptor of the document.
   * @return the image descriptor of the document.
   */
  ImageDescriptor getImageDescriptor();
  
  /**
   * Get a set of properties associated with this document.
   * 
   * @return the document properties
   */
  Properties getProperties();
  
  /**
   * Return the object for which this document context was
   * created
   * @return the object
   */
  Object getObject();
}
