// Stand-in for com.ibm.content.operations.eclipse.api.PreviewService of the content-operations registry (com.ibm.content.operations), which no
// registry serves; only the members this program calls.
package com.ibm.content.operations.eclipse.api;

import java.net.URI;

import org.eclipse.swt.widgets.Composite;

/**
 * Shows a resource in a preview control under a parent, and closes that preview.
 */
public interface PreviewService {

	Composite getPreviewer(URI resource, Composite parent);

	/**
	 * @param context extra data for the previewer (the caller's own)
	 */
	Composite getPreviewerWithContext(URI resource, Composite parent, Object context);

	boolean closePreview(Composite previewer);
}
