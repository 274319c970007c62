/*
 * Declares an empty class with no fields or methods.
 */
package com.ibm.rcp.feedreader.eclipse.ui.views;

public class UIRefresh {}
