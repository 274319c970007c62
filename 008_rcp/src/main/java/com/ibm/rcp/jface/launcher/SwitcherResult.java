package com.ibm.rcp.jface.launcher;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Result of a {@link SwitcherService#show} method call.
 * 
 * @deprecated The switcher service is no longer supported.
 */
public final class SwitcherResult {
  /**
   * A plain holder that the service fills in. Any field that is never set reads back as null.
   */
  private IWorkbenchWindow window;
  
  private IPerspectiveDescriptor perspective;
  
  private IViewReference viewReference;
  
  private String personalityId;

  private IStatus status;
  
  /**
   * Get the personality Id of the switched view. Null if no view was switched.
   * @return the personality Id.
   */
  public String getPersonalityId() {
    return personalityId;
  }
  

  /**
   * Get the perspective of the switched view. Null if no view was switched.
   * @return the perspective descriptor.
   */
  public IPerspectiveDescriptor getPerspective() {
    return perspective;
  }
  

  /**
   * Get the switcher status. Null if no view was switched.
   * @return the status.
   */
  public IStatus getStatus() {
    return status;
  }
  
  /**
   * Get the view reference.
   * @return the view reference. Null if no view was switched.
   */
  public IViewReference getViewReference() {
    return viewReference;
  }
  
  /**
   * Get the window containing of the switched view. Null if no view was switched.
   * @return the window.
   */
  public IWorkbenchWindow getWindow() {
    return window;
  }
  
  /**
   * Set the personality Id.
   * @param personalityId the personality Id.
   */
  public void setPersonalityId(final String personalityId) {
    this.personalityId = personalityId;
  }
  
  /**
   * Set the perspective reference.
   * @param descriptor the perspective descriptor.
   */
  public void setPerspective(final IPerspectiveDescriptor descriptor) {
	this.perspective = descriptor; 
  }
  
  /**
   * Set the status.
   * @param status the status.
   */
  public void setStatus(final IStatus status) {
    // Stored as given. Null is allowed and is what getStatus returns when no view was switched.
    this.status = status;
  }

  /**
   * Set the view reference.
   * @param reference the view reference.
   */
  public void setViewReference(final IViewReference reference) {
    this.viewReference = reference;
  }
  
  /**
   * Set the window reference.
   * @param window the window reference.
   */
  public void setWindow(final IWorkbenchWindow window) {
    this.window = window;
  }
  
}
