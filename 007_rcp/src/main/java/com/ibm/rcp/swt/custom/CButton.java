package com.ibm.rcp.swt.custom;
import org.eclipse.swt.widgets.*;
public class CButton extends Canvas { public CButton(Composite p,int s){super(p,s);} }
