package com.ibm.rcp.swt.swidgets;
import org.eclipse.swt.widgets.*;
public class SViewStack extends Canvas implements StyledWidget { public SViewStack(Composite p,int s){super(p,s);} public StyledElement[] getStyledElements(){return null;} public void setNative(boolean b){} }
