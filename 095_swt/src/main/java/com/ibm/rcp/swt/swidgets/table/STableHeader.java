package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableHeader extends Canvas { public STableHeader(Composite p,int s){super(p,s);} }
