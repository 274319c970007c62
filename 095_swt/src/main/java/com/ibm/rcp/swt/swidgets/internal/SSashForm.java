package com.ibm.rcp.swt.swidgets.internal;
import org.eclipse.swt.widgets.*;
public class SSashForm extends Composite { public SSashForm(Composite p,int s){super(p,s);} }
