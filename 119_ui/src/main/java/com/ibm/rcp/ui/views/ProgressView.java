package com.ibm.rcp.ui.views;

/**
 * The progress view of the platform (id <code>com.ibm.rcp.ui.views.ProgressView</code>), shown by
 * the progress perspective: the running and finished jobs with their progress.
 */
public class ProgressView extends org.eclipse.ui.internal.progress.ProgressView {
}
