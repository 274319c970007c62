package com.ibm.rcp.swt.swidgets.table;
import org.eclipse.osgi.util.NLS;
public class Messages extends NLS { }
