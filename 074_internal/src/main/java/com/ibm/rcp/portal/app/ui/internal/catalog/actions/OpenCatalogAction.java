/*
 * Workbench window action delegate that switches the window it was initialized with to a fixed
 * catalog perspective when it runs. init stores the window and run passes it to showPerspective,
 * so init has to come before run. A WorkbenchException is only logged at FINE level and is not
 * shown to the user.
 */
package com.ibm.rcp.portal.app.ui.internal.catalog.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Action delegate that opens the catalog perspective in the workbench window.
 */
public class OpenCatalogAction implements IWorkbenchWindowActionDelegate {

  private final static Logger logger = Logger.getLogger(OpenCatalogAction.class.getPackage().getName());
  private static final String CLASS = OpenCatalogAction.class.getName();

  private final static String CATALOG_PERSPECTIVE_ID = "com.ibm.rcp.portal.catalog.ui.perspectives.CatalogPerspective.Catalog";

  /**
   * Set by init and read by run; it is null until init has been called.
   */
  private IWorkbenchWindow window;

  @Override
  public void run(IAction action) {
    logger.entering(CLASS, "run");

    try {
      PlatformUI.getWorkbench().showPerspective(CATALOG_PERSPECTIVE_ID, this.window);
    } catch (WorkbenchException e) {
      logger.logp(Level.FINE, CLASS, "run", e.getLocalizedMessage(), e);
    }

    logger.exiting(CLASS, "run");
  }

  @Override
  public void dispose() {
    // do nothing
  }

  @Override
  public void init(IWorkbenchWindow window) {
    this.window = window;
  }

  @Override
  public void selectionChanged(IAction action, ISelection selection) {
    // do nothing
  }
}
