package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public abstract class STableItem extends Item { STableItem(Widget p,int s){super(p,s);} }
