package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableMarginHeader extends Canvas { public STableMarginHeader(Composite p,int s){super(p,s);} }
