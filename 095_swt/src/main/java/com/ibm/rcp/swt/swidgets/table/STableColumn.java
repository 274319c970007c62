package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableColumn extends Item { public STableColumn(STable p,int s){super(p,s);} }
