/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ibm.rcp.dombrowser.internal.updatemanager;

class WorkbenchWindowImpl {
}
