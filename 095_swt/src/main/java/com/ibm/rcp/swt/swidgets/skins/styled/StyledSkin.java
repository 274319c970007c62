package com.ibm.rcp.swt.swidgets.skins.styled;
public interface StyledSkin { void setStyles(com.ibm.rcp.swt.swidgets.StyledElement e, java.util.Map m); }
