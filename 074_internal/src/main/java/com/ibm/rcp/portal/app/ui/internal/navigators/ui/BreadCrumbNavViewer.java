package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener;

import java.util.LinkedList;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A bread crumb navigation viewer: the path from the top navigation element down to the
 * selection, one label each; clicking a label shows the menu of its children
 */
public class BreadCrumbNavViewer extends MenuNavViewer {

  /**
   * Create an instance of <code>BreadCrumbNavViewer</code>
   * 
   * @param parent
   *          the parent composite for viewer
   * @param style
   *          the style
   * @param listener
   *          the navigation selection listener
   */
  public BreadCrumbNavViewer(final Composite parent, final int style,
      final NavigationSelectionListener listener) {
    super(parent, style, listener);
    control.setLayout(new RowLayout(SWT.HORIZONTAL));
  }

  /**
   * @see com.ibm.rcp.portal.app.ui.internal.navigators.ui.AbstractNavViewer#setSelection(org.eclipse.jface.viewers.ILabelProvider,
   *      org.eclipse.jface.viewers.ITreeContentProvider)
   */
  @Override
  protected void setSelection(final ILabelProvider labelProvider,
      final ITreeContentProvider contentProvider) {
    Control[] children = control.getChildren();
    for (int i = 0; i < children.length; i++)
      children[i].dispose();
    LinkedList path = new LinkedList();
    for (Object element = selection; element != null; element = contentProvider
        .getParent(element))
      path.addFirst(element);
    for (int i = 0; i < path.size(); i++) {
      if (i > 0)
        new Label(control, SWT.NONE).setText(">"); //$NON-NLS-1$
      final Label label = new Label(control, SWT.NONE);
      label.setText(labelProvider.getText(path.get(i)));
      label.setData(path.get(i));
      addDNDSupport(label);
      label.addMouseListener(new MouseAdapter() {
        public void mouseUp(final MouseEvent e) {
          showMenu(label, false);
        }
      });
    }
    control.layout();
    control.getParent().layout();
  }
}
