package com.ibm.rcp.swt.swidgets.skins.styled;
public class StyledTableSkin extends AbstractStyledSkin { public StyledTableSkin(org.eclipse.swt.widgets.Display d){super(d);} }
