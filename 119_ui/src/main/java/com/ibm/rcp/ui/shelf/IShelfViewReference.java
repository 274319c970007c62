package com.ibm.rcp.ui.shelf;

import org.eclipse.ui.IViewReference;

/**
 * A reference to a view shown on a shelf.
 */
public interface IShelfViewReference extends IViewReference {
}
