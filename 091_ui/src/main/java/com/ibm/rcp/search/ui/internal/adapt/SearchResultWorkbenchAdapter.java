package com.ibm.rcp.search.ui.internal.adapt;

import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.siapi.search.Result;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This adopter provides a way to extract things like the icon and the label off of the
 * SearchResult and return them as an IWorkbenchAdapter.
 * 
 */
public class SearchResultWorkbenchAdapter implements IWorkbenchAdapter {
  private Result result;

  /**
   * The Result is fixed at construction; every method ignores its object argument.
   */
  public SearchResultWorkbenchAdapter(Result result) {
    this.result = result;
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
   */
  public Object[] getChildren(Object object) {
    // none
    return new Object[0];
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
   */
  @Override
  public ImageDescriptor getImageDescriptor(Object object) {
    // No parent composite is passed to the icon lookup.
    return UISearchResult.getIcon(result, null);
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
   */
  @Override
  public String getLabel(Object object) {
    // The label is the Result title, returned unchanged.
    return result.getTitle();
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
   */
  public Object getParent(Object object) {
    // none
    return null;
  }

}
