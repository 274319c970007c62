package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableMarginBody extends Canvas { public STableMarginBody(Composite p,int s){super(p,s);} }
