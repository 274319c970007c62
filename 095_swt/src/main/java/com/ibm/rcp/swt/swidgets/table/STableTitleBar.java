package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.swt.widgets.*;
public class STableTitleBar extends Canvas { public STableTitleBar(Composite p,int s){super(p,s);} }
