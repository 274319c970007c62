package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.jface.action.SToolBarManager;

import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IContextFunction;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.contexts.RunAndTrack;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.renderers.swt.SWTPartRenderer;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.e4.compatibility.ActionBars;

public class DefaultViewToolbar extends SWTPartRenderer {

	@Inject private EModelService ems;

	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	
	public DefaultViewToolbar() {
	}

	/**
	 * Returns the control built by the SToolBarManager that the owning part published in its
	 * context. It returns null when none was published, and the MToolBar's own items are not
	 * rendered here.
	 */
	@Override
	public Object createWidget(MUIElement element, Object parent) {
		// Cast the element and parent

		MToolBar toolbar = (MToolBar) element;
		// A standalone view without a title lies in a nested sash, whose widget is a Rectangle
		if (!(parent instanceof Composite))
			return null;
		IEclipseContext context = ems.getContainingContext(element);

		// The cast assumes any IToolBarManager found in the context is an SToolBarManager, as
		// DefaultStandalonePartRenderer publishes.
		SToolBarManager stbm = (SToolBarManager) context.get(IToolBarManager.class);
		
		logger.fine("MyViewToolbar::createWidget - parent=" + parent + " " + Integer.toHexString(parent.hashCode()));

		Control tb = null;
		if (stbm != null) {
			tb = stbm.createControl2((Composite) parent);
		} else
			logger.fine("STBM is null?");
		
		return tb;

	}
	
	/**
	 * Joins the view's site to the tool bar manager that a part renderer publishes in the part
	 * context, so that the view fills the manager drawn here: the workbench gives a view site
	 * action bars with a tool bar manager of their own, so once the site has registered its view
	 * in the part context, before the view is created, its action bars hand out this manager.
	 * The first to ask, before the view is created, is the workbench, which gives the manager it
	 * gets a control for the time the view is created and then disposes it: it gets its own, as
	 * the styled items filled into that control would not be filled into this manager's.
	 */
	static void joinActionBars(final MPart part, final IToolBarManager manager) {
		part.getContext().runAndTrack(new RunAndTrack() {
			public boolean changed(IEclipseContext context) {
				if (context.get(IViewPart.class) == null)
					return true;
				PartSite site = (PartSite) context.get(IWorkbenchPartSite.class);
				site.setActionBars(new ActionBars(((WorkbenchPage) site.getPage()).getActionBars(), site, part) {
					boolean asked;
					public IToolBarManager getToolBarManager() {
						if (asked)
							return manager;
						asked = true;
						return super.getToolBarManager();
					}
					public void updateActionBars() {
						manager.update(true);
						super.updateActionBars();
					}
				});
				return false;
			}
		});
	}

	// Defeat the normal parent search...
	public Object getUIContainer(MUIElement element) {
		
		// If the parent has already been set during a create then use that
		if (element.getParent() != null) {
			// A toolbar with a model parent renders into that parent's widget, even if the widget
			// is still null. The transient entry is only consulted when there is no model parent.
			return element.getParent().getWidget();
		}
		
		// Fall back to the rendering parent kept in the transient data
		Object rParent = null;
		if ((rParent = element.getTransientData().get("Rendering Parent")) != null)
			return rParent;
		
		return null;
	}

	/**
	 * Transient-data keys. The first holds an IContextFunction to run after rendering, and the
	 * second receives whatever that function returns.
	 */
	public static final String POST_PROCESSING_FUNCTION = "ToolBarManagerRenderer.postProcess.func";//$NON-NLS-1$
	public static final String POST_PROCESSING_DISPOSE = "ToolBarManagerRenderer.postProcess.dispose";//$NON-NLS-1$

	/**
	 * Runs the post-processing function stored on the toolbar and keeps its result
	 * for disposal.
	 */
	@Override
	public void postProcess(MUIElement el){
		if( el instanceof MToolBar ){
			MToolBar mTB = (MToolBar)el;
			if( mTB.getTransientData().containsKey( POST_PROCESSING_FUNCTION) ){
				Object origCandidateFunction = mTB.getTransientData().get( POST_PROCESSING_FUNCTION );
				if( origCandidateFunction instanceof IContextFunction ){
					IContextFunction origMenuPostBuildsFunction = (IContextFunction) origCandidateFunction;

					IEclipseContext statContext = getContext(mTB);

					// Computed with the toolbar's context and no argument. Any value under the key
					// that is not an IContextFunction is ignored, and the result replaces any
					// earlier dispose entry.
					Object disposable = origMenuPostBuildsFunction.compute(statContext, null);
					mTB.getTransientData().put( POST_PROCESSING_DISPOSE, disposable);
				}
			}
		}
	}

}
