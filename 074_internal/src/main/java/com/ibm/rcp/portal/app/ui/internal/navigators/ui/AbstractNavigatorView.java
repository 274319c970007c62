package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener;
import com.ibm.rcp.topology.ComponentData;
import com.ibm.rcp.topology.Navigation;
import com.ibm.rcp.topology.Page;
import com.ibm.rcp.topology.TopologyHandler;
import com.ibm.rcp.topology.TopologyHandlerServiceFactory;
import com.ibm.rcp.topology.ui.TopologyNavContentProvider;
import com.ibm.rcp.topology.ui.TopologyNavLabelProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that navigates the pages of a composite application: its navigation viewer shows the
 * navigation element of the page it sits in (its component data, found by the view's secondary
 * id, decorates it), and picking a page shows that page's perspective
 */
public abstract class AbstractNavigatorView extends ViewPart implements
    NavigationSelectionListener {

  private static final Logger logger = Logger
      .getLogger("com.ibm.rcp.portal.app.ui"); //$NON-NLS-1$

  /**
   * The navigation viewer
   */
  private AbstractNavViewer viewer;

  /**
   * Create the navigation viewer
   * 
   * @param parent
   *          the parent composite
   * @param decoration
   *          the component data of this view
   * @return the viewer
   */
  protected abstract AbstractNavViewer createNavViewer(Composite parent,
      ComponentData decoration);

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  public void createPartControl(final Composite parent) {
    GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    parent.setLayout(layout);
    TopologyHandler handler = TopologyHandlerServiceFactory.getService();
    viewer = createNavViewer(parent, handler.getComponentData(getViewSite()
        .getSecondaryId()));
    viewer.setContentProvider(new TopologyNavContentProvider());
    viewer.setLabelProvider(new TopologyNavLabelProvider());
    Navigation navigation = handler.getNavigation(getSite().getPage()
        .getPerspective().getId());
    if (navigation != null)
      viewer.setInput(navigation);
  }

  /**
   * Show the page that was picked
   * 
   * @see com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener#selectionChanged(java.lang.Object)
   */
  public void selectionChanged(final Object data) {
    if (!(data instanceof Page))
      return;
    IWorkbenchWindow window = getSite().getWorkbenchWindow();
    try {
      window.getWorkbench().showPerspective(((Page) data).getPerspective(),
          window);
    } catch (WorkbenchException e) {
      logger.log(Level.WARNING, e.getLocalizedMessage(), e);
    }
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  public void setFocus() {
    viewer.getControl().setFocus();
  }
}
