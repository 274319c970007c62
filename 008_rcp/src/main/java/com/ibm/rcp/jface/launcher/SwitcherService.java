package com.ibm.rcp.jface.launcher;

import java.net.URI;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * Interface of the service.
 * 
 * @deprecated The switcher service is no longer supported.
 */
public interface SwitcherService {
  /**
   * Show a view, using the param input as a parameter.
   * 
   * @param param the parameter.
   * @return the switch result.
   * @throws PartInitException in case of error initializing the view.
   */
  SwitcherResult show(SwitcherParam param) throws PartInitException;
  /**
   * Change the tab text.
   * @param window parent window.
   * @param perspective perspective.
   * @param text new text.
   */
  void setText(IWorkbenchWindow window, IPerspectiveDescriptor perspective, String text);
  /**
   * Change the tab icon.
   * @param window parent window.
   * @param perspective perspective.
   * @param icon new icon
   */
  void setIcon(IWorkbenchWindow window, IPerspectiveDescriptor perspective, Image icon);
  /**
   * Obtain the actions bar for a particular window and perspective id.
   * @param window parent window.
   * @param perspectiveId perspective id.
   * @return the actions bar.
   */
  IActionBars getActionBars(IWorkbenchWindow window, String perspectiveId);
  /**
   * Return the input this view has opened with.
   * @param part view part.
   * @return the view input.
   */
  Object getInput(IViewPart part);
  /**
   * Return the group info of the given perspective.
   * @param descr perspective descriptor.
   * @return the group info.
   */
  SwitcherGroupInfo getGroupInfo(IPerspectiveDescriptor descr);
  
  /**
   * Iterate through the list of windows / perspectives, changing the text.
   * Select the text changed to the text parameter.
   * @param iterateFromWindow the window from which we should start iterating.
   * @param text the new text.
   * @param number value to discriminate the tab.
   */
  void setText(IWorkbenchWindow iterateFromWindow, String text, String number);
  /**
   * Iterate through the list of windows / perspectives, changing the icon.
   * Selects the icon changed to the icon parameter.
   * @param iterateFromWindow the window from which we should start iterating.
   * @param icon the new icon.
   * @param text value to discriminate the tab.
   */
  void setIcon(IWorkbenchWindow iterateFromWindow, String text, Image icon);
  
  /**
   * Obtain the default window, also known as main window.
   * @return the main window.
   */
  IWorkbenchWindow getDefaultWindow();
  
  /**
   * Iterate through all perspectives, and change the URI of the tab.
   * Changes the selected tab.
   * @param iterateFromWindow the window from which we should start iterating.
   * @param text value to discriminate the tab
   * @param uri the uri
   */
  void setURI(IWorkbenchWindow iterateFromWindow, String text, URI uri);
}
