package com.ibm.rcp.swt.swidgets.table;
public interface IAdvancedPaintModifier2 { }
