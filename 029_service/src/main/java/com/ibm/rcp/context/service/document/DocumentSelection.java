package com.ibm.rcp.context.service.document;

import com.ibm.rcp.context.service.internal.ContextUtil;
import com.ibm.rcp.context.service.internal.DocumentContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * A wrapper class for the selection. The wrapper class provides the ability
 * to conveniently extract document context information from the selection,
 * apart from being a selection itself.
 *
 */
public class DocumentSelection implements IStructuredSelection {

  private ISelection selection;
  private IWorkbenchPart part;
  /**
   * Stays null until the first read. It is then built once and kept.
   */
  private List items;
  
  /**
   * Constructor for this class.
   * @param part the workbench part from which the selection is made
   * @param selection the selection
   */
  public DocumentSelection(IWorkbenchPart part, ISelection selection) {
    this.selection = selection;
    this.part = part;
    this.items = null;
  }
  
  /**
   * Get the selection wrapped by this object.
   * @return the wrapped selection
   */
  public ISelection getSelection() {
    return selection;
  }
  
  /**
   * The items are built on whichever thread reads them first.
   */
  private List getItemList() {
    if (items == null) {
      items = buildItems();
    }
    return items;
  }
  
  private List buildItems()  {
    List list = new ArrayList();
    
    // Each element of a structured selection becomes one item. Any other selection becomes a
    // single item for the whole selection object.
    if (selection != null && selection instanceof IStructuredSelection) {

      Object[] os = ((IStructuredSelection)selection).toArray();
      for (int i = 0; i < os.length; i++) {
      
        IDocumentContext documentContext = getDocumentContext(part, os[i]);
        
        if (documentContext != null) {
          list.add(documentContext);
        }
      }
    }
    else if (selection != null) {
      
      IDocumentContext documentContext = getDocumentContext(part, selection);
      
      if (documentContext != null) {
        list.add(documentContext);
      }
    }
    
    // With a part present, an empty result is replaced by the part's own context. So the list is
    // only empty when both the part and the selection give nothing.
    if ((list.size() == 0) && (part != null)) {
      // fall back to the context of the part itself

      IDocumentContext documentContext = getDocumentContext(part, part);
      
      if (documentContext != null) {
        list.add(documentContext);
      }
    }
    
    return list;
  }
  
  /**
   * Get all the document context items in the selection.
   * @return the document context items.
   */
  public IDocumentContext[] getItems() {
    List list = getItemList();
    // Each call returns a new array.
    return (IDocumentContext[]) list.toArray(new IDocumentContext[list.size()]);
  }
 
  /**
   * Get the document context associated with an object.
   * @param part the workbench part containing the object
   * @param o the object
   * @return the document context
   */
  public static IDocumentContext getDocumentContext(IWorkbenchPart part, Object o) {
    // Tries a direct adapter first, then an IDocumentContextAdapter, then a plain DocumentContext.
    // The result is therefore never null.
    IDocumentContext documentContext = (IDocumentContext) 
      ContextUtil.getAdapterObject(o, IDocumentContext.class);
      
    if (documentContext == null) {
      IDocumentContextAdapter adapter = (IDocumentContextAdapter)
        ContextUtil.getAdapterObject(o, IDocumentContextAdapter.class);
      
      if (adapter != null) {
        documentContext = adapter.getDocumentContext(part, o);
      }
    }
         
    if (documentContext == null) {
      documentContext = new DocumentContext(part, o);
    }
    return documentContext;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#isEmpty()
   */
  public boolean isEmpty() {    
    if (getItemList().size() == 0) {
      return true;
    }
    else {
      return false;
    }
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#getFirstElement()
   */
  public Object getFirstElement() {
    List list = getItemList();
    if (list.size() == 0) {
      return null;
    }
    return list.get(0);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#iterator()
   */
  public Iterator iterator() {
    return getItemList().iterator();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#size()
   */
  public int size() {
    return getItemList().size();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#toArray()
   */
  public Object[] toArray() {
    return getItems();
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.IStructuredSelection#toList()
   */
  public List toList() {
    // Returns the cached list itself, so changes made by a caller show up in later calls.
    return getItemList();
  }

}
