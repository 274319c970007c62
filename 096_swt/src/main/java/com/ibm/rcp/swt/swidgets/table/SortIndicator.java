package com.ibm.rcp.swt.swidgets.table;

/**
 * A fixed set of shared instances. The constructor is private, so values can be compared by
 * identity.
 */
public class SortIndicator {
  
  private String _name = null;

  /* These represent all the possible SortIndicators for a TableColumn */
  public static final SortIndicator None = new SortIndicator( "None"); //$NON-NLS-1$
  public static final SortIndicator IsSortable = new SortIndicator("IsSortable");  //$NON-NLS-1$
  public static final SortIndicator Ascending = new SortIndicator("Ascending");  //$NON-NLS-1$
  public static final SortIndicator Descending = new SortIndicator("Descending");  //$NON-NLS-1$

  private SortIndicator(String name) {
    _name = name;
  }
  
  String getName() {
    return _name;
  }
}
