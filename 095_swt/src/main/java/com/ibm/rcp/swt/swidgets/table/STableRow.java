package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableRow extends STableItem { public STableRow(Widget p,int s){super(p,s);} public STableRow(Widget p){super(p,0);} }
