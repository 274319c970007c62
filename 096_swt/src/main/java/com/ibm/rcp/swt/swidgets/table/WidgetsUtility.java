/*
 * Holds package-private static final int sizes in two groups, one for threads and one for tables,
 * covering shadow, arc and line widths.
 */
package com.ibm.rcp.swt.swidgets.table;

class WidgetsUtility {
    static final int Thread_Shadow_SideWidth = 4;

    static final int Thread_Shadow_BottomeHeight = 7;

    static final int Thread_Arc_Width = 10;

    static final int Thread_Arc_Height = 10;

    static final int Thread_Grid_LineWidth = 1;

	/**
	 * Java inlines these compile-time constants into the code that reads them.
	 */
	final static int _tableShadowHorizonalOffset = 8;
	
	final static int _tableShadowVerticalOffset = 8;
	
	final static int _tableArcHeight = 8;
	
	final static int _tableArcWidth = 8;
	
	final static int _tableBorderWidth = 1;
	
	
}
