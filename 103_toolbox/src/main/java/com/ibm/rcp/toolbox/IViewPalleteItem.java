/*
 * Subtype of IPalleteItem that declares no further members.
 */
package com.ibm.rcp.toolbox;

public interface IViewPalleteItem extends IPalleteItem {
}
