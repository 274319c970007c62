package com.ibm.rcp.context.service.document;

import org.eclipse.ui.IWorkbenchPart;

/**
 * Notification interface definition.
 */
public interface IDocumentContextListener  {
  
  /**
   * Method for the notification of a change in the current document context. Listeners
   * registered for URI changes are only notified if the document URIs of the selection
   * have changed (so duplicate updates are suppressed); selection listeners are notified
   * on every selection change. In cases when a rapid flow of changes could occur (such as
   * resizing and editing), then it is suggested that the underlying implementation of this
   * interface buffer updates so that the rate of processing is acceptable.
   * @param part the current active workbench part
   * @param con the document context associated with the current active
   * workbench part.
   */
  void selectionChanged(IWorkbenchPart part, DocumentSelection con);
}
