package com.ibm.rcp.ui.views;

import com.ibm.rcp.ui.internal.PerspectiveHelper;
import com.ibm.rcp.ui.internal.views.ILayoutBuilder;
import com.ibm.rcp.ui.internal.views.LayoutBuilderRegistry;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Lets a perspective cloned at run time build its layout by delegating to a supplied layout
 * builder.
 */
class DynamicPerspective implements ILayoutBuilder {

	private String name;

	private String id;

	private ILayoutBuilder builder;

	private String perspectiveId = null;

	private static final String TEMPLATE_PERSPECTIVE = "com.ibm.rcp.ui.views.dynamic.perspective.template"; //$NON-NLS-1$

	private static final String CLASS_NAME = DynamicPerspective.class.getName();

	private static final String PKG = DynamicPerspective.class.getPackage().getName();

	private static Logger logger = Logger.getLogger(PKG);

	/**
	 * Creates a dynamic perspective using a layout builder
	 * 
	 * @param name
	 *            the dynamic perspective name
	 * @param id
	 *            the dynamic perspective id
	 * @param builder
	 *            the layout builder
	 * 
	 */
	public DynamicPerspective(String name, String id, ILayoutBuilder builder) {
		this.name = name;
		this.id = id;
		this.builder = builder;
	}

	/**
	 * Opens the perspective in the workbench window
	 * 
	 * @param window
	 *            the window to open the perspective on
	 */
	public void open(IWorkbenchWindow window) {
		try {
			// The template perspective is the model for the clone unless setPerspectiveId gave a
			// non-empty id; null and "" both fall back to it.
			String modelId = TEMPLATE_PERSPECTIVE;
			if (perspectiveId != null && perspectiveId.length() != 0) {
				modelId = perspectiveId;
			}
			IPerspectiveDescriptor desc = PerspectiveHelper.getInstance().clonePerspective(modelId,
					id, name);
			// The descriptor is mapped to this builder before it is shown, so the mapping already
			// exists when the perspective is set or opened.
			LayoutBuilderRegistry.getInstance().put(desc, this);
			IWorkbenchPage activePage = window.getActivePage();
			if (activePage != null) {
				activePage.setPerspective(desc);
			} else {
				// A window with no active page gets a new page on the cloned perspective.
				window.openPage(desc.getId(), null);
			}
		} catch (Exception e) {
			// Failures are only logged at FINE level; open never throws, and the caller cannot
			// tell that it failed.
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASS_NAME, "open", e.getMessage(), e); //$NON-NLS-1$
			}
		}

	}

	/**
	 * 
	 * The LayoutBuilder callback for building a perspective layout
	 * 
	 * @param layout
	 *            the page layout
	 */
	public void buildLayout(IPageLayout layout) {
		builder.buildLayout(layout);

	}

	public String getPerspectiveId() {
		return perspectiveId;
	}

	public void setPerspectiveId(String perspectiveId) {
		this.perspectiveId = perspectiveId;
	}

}
