/*
 * Merges the gradient color provider and paint modifier types, adding no methods.
 */
package com.ibm.rcp.swt.swidgets.table;

public interface IAdvancedPaintModifier extends IAdvancedColorProvider, IPaintModifier{
}
