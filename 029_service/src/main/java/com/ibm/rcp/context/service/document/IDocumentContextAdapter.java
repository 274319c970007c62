package com.ibm.rcp.context.service.document;

import org.eclipse.ui.IWorkbenchPart;

/**
 * An interface that components can implement to extract document
 * context information from their own objects.
 *
 */
public interface IDocumentContextAdapter {
  
  /**
   * Method for adapting an object to a DocumentContext.
   * @param part the workbench part from which the object is created
   * @param o the object from which the document context is generated. Note that
   * this object could also be a selection
   * @return the document context associated with an object. If the object can't be
   * adapted, null is returned.
   */
  public IDocumentContext getDocumentContext(IWorkbenchPart part, Object o);
}
