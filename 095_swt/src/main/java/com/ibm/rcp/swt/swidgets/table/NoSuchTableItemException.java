package com.ibm.rcp.swt.swidgets.table;
public class NoSuchTableItemException extends Exception { }
