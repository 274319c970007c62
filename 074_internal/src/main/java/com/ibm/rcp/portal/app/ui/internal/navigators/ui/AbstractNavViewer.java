package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.portal.app.ui.internal.navigationview.CAViewerDropAdapter;
import com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * A navigation viewer: its input is the current navigation element (the selection), which it
 * shows among the navigation around it; picking another element, or dwelling on one while
 * dragging, tells the navigation selection listener
 */
public abstract class AbstractNavViewer extends ContentViewer implements
    SelectionListener, DropTargetListener {
  /**
   * The composite of the viewer
   */
  protected Composite control;

  /**
   * The navigation selection listener
   */
  protected NavigationSelectionListener listener;

  /**
   * The current navigation element
   */
  protected Object selection;

  /**
   * Create an instance of <code>AbstractNavViewer</code>
   * 
   * @param parent
   *          the parent composite for viewer
   * @param style
   *          the style
   * @param listener
   *          the navigation selection listener
   */
  public AbstractNavViewer(final Composite parent, final int style,
      final NavigationSelectionListener listener) {
    this.listener = listener;
    control = new Composite(parent, SWT.NONE);
    control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    hookControl(control);
  }

  /**
   * Build the widgets for the current selection
   * 
   * @param labelProvider
   *          the label provider
   * @param contentProvider
   *          the content provider
   */
  protected abstract void setSelection(ILabelProvider labelProvider,
      ITreeContentProvider contentProvider);

  /**
   * Let the control take part in drag over navigation
   * 
   * @param target
   *          the control
   */
  protected void addDNDSupport(final Control target) {
    DropTarget dropTarget = new DropTarget(target, DND.DROP_DEFAULT
        | DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
    dropTarget.setTransfer(CAViewerDropAdapter.TYPES);
    dropTarget.addDropListener(this);
  }

  public Control getControl() {
    return control;
  }

  public ISelection getSelection() {
    return new NavSelection(selection);
  }

  public void setSelection(final ISelection selection, final boolean reveal) {
    if (selection instanceof NavSelection) {
      this.selection = ((NavSelection) selection).selection;
      refresh();
    }
  }

  protected void inputChanged(final Object input, final Object oldInput) {
    selection = input;
    refresh();
  }

  public void refresh() {
    if (selection != null && getLabelProvider() instanceof ILabelProvider
        && getContentProvider() instanceof ITreeContentProvider)
      setSelection((ILabelProvider) getLabelProvider(),
          (ITreeContentProvider) getContentProvider());
  }

  /**
   * A tab or menu item was picked
   * 
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  public void widgetSelected(final SelectionEvent e) {
    Widget item = e.item != null ? e.item : e.widget;
    Object data = item.getData();
    if (data != null && data != selection)
      listener.selectionChanged(data);
  }

  public void widgetDefaultSelected(final SelectionEvent e) {
  }

  /**
   * Drags only navigate here: nothing is dropped
   * 
   * @see org.eclipse.swt.dnd.DropTargetListener#dragEnter(org.eclipse.swt.dnd.DropTargetEvent)
   */
  public void dragEnter(final DropTargetEvent event) {
    event.detail = DND.DROP_NONE;
  }

  public void dragLeave(final DropTargetEvent event) {
  }

  public void dragOperationChanged(final DropTargetEvent event) {
    event.detail = DND.DROP_NONE;
  }

  public void dragOver(final DropTargetEvent event) {
  }

  public void drop(final DropTargetEvent event) {
  }

  public void dropAccept(final DropTargetEvent event) {
  }
}
