package com.ibm.rcp.portal.app.ui.internal.navigators.ui;

import com.ibm.rcp.portal.app.ui.internal.navigators.NavigationSelectionListener;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.STabFolder;
import com.ibm.rcp.swt.swidgets.STabItem;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A tab navigation viewer
 */
public class TabNavViewer extends MenuNavViewer {
  /**
   * The tab folder
   */
  private STabFolder folder;

  /**
   * The style
   */
  private int style;
  /**
   * Draw a border to the folder
   */
  private boolean border;

  /**
   * Create an instance of <code>TabNavViewer</code>
   * 
   * @param parent
   *          the parent composite for viewer
   * @param style
   *          the style
   * @param listener
   *          the navigaiton selection listener
   */
  public TabNavViewer(final Composite parent, final int style,
      final NavigationSelectionListener listener) {
    // control must already exist after the superclass constructor. The folder fills it through
    // FillLayout and stays hidden until setSelection first builds tabs. border still holds its
    // default false here, so the folder starts without a border until setTabBorderVisible is
    // called.
    super(parent, style, listener);
    // save the style
    this.style = style;
    // set the layout for the composite
    control.setLayout(new FillLayout());
    // create the folder
    folder = new STabFolder(control, this.style);
    // not visible
    folder.setVisible(false);
    // set border visible
    folder.setBorderVisible(border);
    // add selection listener
    folder.addSelectionListener(this);
    // add drag and drop support
    addDNDSupport(folder);
  }

  /**
   * Get the tab folder
   * 
   * @return the tab folder
   */
  public STabFolder getFolder() {
    // This returns the live folder. Its tabs and their pages are disposed and rebuilt on every
    // setSelection, so references to items do not outlive that call.
    return folder;
  }

  /**
   * Set tab border visible
   * 
   * @param visible
   *          when true, indicates that the border will be drawed
   */
  public void setTabBorderVisible(final boolean visible) {
    // save
    folder.setBorderVisible(visible);
    // redraw
    folder.redraw();
    // update
    folder.update();
  }

  /**
   * Set tab simple mode
   * 
   * @param simple
   *          draw simple tabs
   */
  public void setSimple(final boolean simple) {
    // redraw
    folder.redraw();
    // update
    folder.update();
  }

  /**
   * Dragged over
   * 
   * @param event
   *          the drop target event
   * @see org.eclipse.swt.dnd.DropTargetListener#dragOver(org.eclipse.swt.dnd.DropTargetEvent)
   */
  @Override
  public void dragOver(final DropTargetEvent event) {
    // get source
    if (event.getSource() instanceof DropTarget) {
      // get control
      Control control = ((DropTarget) (event.getSource())).getControl();
      // if is tab folder
      if (control instanceof STabFolder) {
        // get tab folder
        STabFolder currentFolder = (STabFolder) control;
        // get item
        STabItem item = currentFolder.getItem(event.display.map(null,
            currentFolder, event.x, event.y));
        // item check
        if (item != null) {
          // if same
          if (item == lastDragOverWidget) {
            // do the drag over action
            dragOverSelection(item.getData(), event.time);
          } else {
            // show the menu
            showMenu(item, true);
            // save last drag over item
            lastDragOverWidget = item;
            // reset drag over
            lastDragOverTime = event.time;
          }
        }
      } else
        // delegate
        super.dragOver(event);
    }
  }

  /**
   * @see com.ibm.rcp.portal.app.ui.internal.navigators.ui.AbstractNavViewer#setSelection(org.eclipse.jface.viewers.ILabelProvider,
   *      org.eclipse.jface.viewers.ITreeContentProvider)
   */
  @Override
  protected void setSelection(final ILabelProvider labelProvider,
      final ITreeContentProvider contentProvider) {
    // get tabs
    STabItem[] items = folder.getItems();
    // dispose all items
    for (int i = 0; i < items.length; i++) {
      // dispose control
      items[i].getControl().dispose();
      // dispose item
      items[i].dispose();
    }
    // get input's element
    Object[] elements = contentProvider.getElements(contentProvider
        .getParent(selection));
    // The old tabs and their pages are disposed above, so the folder holds only this pass's tabs.
    // The tabs are the siblings of the selection, taken as the elements of its parent. Each tab
    // gets an empty composite tagged class=LaunchArea as its page. A tab is selected only when its
    // element is the same object (==) as the selection, so an equal but distinct object selects no
    // tab. In that case the folder keeps its default.
    for (int i = 0; i < elements.length; i++) {
      // get element
      Object element = elements[i];
      // create tab item
      STabItem item = new STabItem(folder, style);
      // set text
      item.setText(labelProvider.getText(element));
      // set image
      item.setImage(labelProvider.getImage(element));
      // set data
      item.setData(element);
      // create data for item
      Composite composite = new SComposite(folder, SWT.NONE);
      // set 'class' data
      composite.setData("class", "LaunchArea");
      // set control
      item.setControl(composite);
      // if is selection
      if (element == selection)
        // set selection
        folder.setSelection(item);
    }
    // if not visible
    if (!folder.isVisible())
      // valid the composite
      folder.setVisible(true);
    // validate composite
    control.layout();
    // repaint
    control.redraw();
    // update composite
    control.update();
  }
}
