/*
 * Chooses which renderer draws each element of the workbench model, swapping in custom renderers
 * for windows that carry a workbench window advisor. getRenderer runs a fixed order of tests:
 * top-level window, trimmed window, advisor, test tag, perspective stack, the personality id
 * stored on the window's shell, then areas, part stacks, sash containers, parts and part toolbars.
 * Anything no test claims goes to the inherited factory. Each custom renderer is built on first
 * need and cached in a field, so all later elements of that kind share one instance. init must set
 * the static model service before getRenderer is first called.
 */
package com.ibm.rcp.platform.personality.e4;

import com.ibm.rcp.ui.internal.presentations.StyledPresentationFactory;
import com.ibm.rcp.ui.internal.shelf.ShelfViewFactory;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.internal.workbench.swt.AbstractPartRenderer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MArea;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspectiveStack;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MToolBar;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.renderers.swt.WorkbenchRendererFactory;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ExpeditorRendererFactory extends WorkbenchRendererFactory {

    StyledPresentationFactory lotusPresentationFactory;
    ShelfViewFactory shelfViewFactory;
    /**
     * These cached renderers stay null until getRenderer first needs one, then hold that single
     * shared instance.
     */
    public DefaultWBWRenderer wbwRenderer;
    public DefaultAreaRenderer areaRenderer;
    public DefaultPartRenderer partRenderer;
    public DefaultPerspectiveStackRenderer persStackRenderer;
    public DefaultPartSashRenderer partSashRenderer;
    public DefaultPartStackRenderer partStackRenderer;
    public DefaultStandalonePartRenderer standalonePartRenderer;
    public DefaultShelfPartRenderer shelfPartRenderer;
    public static MWindow window;

    @Inject
    IEclipseContext context;
    
	private static final Logger logger = Logger.getLogger("com.ibm.rcp.platform.personality");
	
	private DefaultViewToolbar viewToolbarRenderer;

    private DefaultFolderStackRenderer folderStackRenderer;

    /**
     * Static, so every factory instance shares one model service, and the one set last by init
     * wins.
     */
    @Inject
    static EModelService ems;
    
    public ExpeditorRendererFactory() {
    	logger.fine("Loaded ExpeditorRendererFactory");
    }

    /**
     * The workbench hands the factory its context here, before the first getRenderer; the static
     * model service is taken from it, since making the factory injects no static fields.
     */
    @Override
    @PostConstruct
    public void init(IEclipseContext context) {
        super.init(context);
        ems = context.get(EModelService.class);
    }

    /**
     * Walks up the parent chain and stops at the first trimmed window; if the chain ends first,
     * tmp is null and null is returned.
     */
    public MWindow getTrimmedWindow(MUIElement element) {
        Object tmp = element;
        while (tmp != null) {
            if (tmp instanceof MTrimmedWindow) {
                break;
            }
            tmp = ((MUIElement) tmp).getParent();
        }

        if (tmp instanceof MWindow)
            return (MWindow) tmp;

        return null;
    }

    /**
     * The window's widget must already be a non-null Shell, or the cast or getData call fails.
     * Returns true only for the two listed personality ids; a missing id counts as false.
     */
    private boolean isDesigner(MWindow element) {
        String value = (String) ((Shell)element.getWidget()).getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
        if (value != null) {
            if (value.equals("com.ibm.designer.domino.personality") //$NON-NLS-1$
                    || value.equals("com.ibm.rcp.aaf.Personality")) //$NON-NLS-1$
                return true;
            else
                return false;
        } else {
            return false;
        }
    }
	
    @Override
    public AbstractPartRenderer getRenderer(MUIElement uiElement, Object object) {

        // An element that belongs to no window, such as one not yet added to the model, gets the
        // stock renderer.
        MWindow elementWindow = ems.getTopLevelWindowFor(uiElement);
        if (elementWindow == null)
            return super.getRenderer(uiElement, object);

        
        // Trimmed windows use the workbench window renderer
        if( uiElement instanceof MTrimmedWindow ){
        	MTrimmedWindow tw = (MTrimmedWindow) uiElement;
        	logger.fine("Returning DefaultWBWRenderer" + tw);
        	if (wbwRenderer == null) {
        		wbwRenderer = new DefaultWBWRenderer();
        		initRenderer(wbwRenderer);
        	}
        	return wbwRenderer;
        } 
        
        WorkbenchWindowAdvisor advisor = null;
        IEclipseContext windowContext = elementWindow.getContext();
        if (windowContext != null)
            advisor = windowContext.get(WorkbenchWindowAdvisor.class);

        // If the window is not a ui3 window just return the default renderer
        if (advisor == null && !(uiElement instanceof MPerspectiveStack)) {
            return super.getRenderer(uiElement, object);
        }

        if( uiElement.getTags().contains( "TestPart" )){
            return super.getRenderer(uiElement, object); //$NON-NLS-1$
        }

        // Handle Perspective Stack
        if(uiElement instanceof MPerspectiveStack)
        {
            if (advisor != null) 
            {
            	if (persStackRenderer == null) {
            		// Unlike the other renderers, this one is built by injection from the
            		// factory's context rather than with initRenderer.
            		persStackRenderer = ContextInjectionFactory.make(DefaultPerspectiveStackRenderer.class, this.context);
            	}
            	logger.fine("MPerspectiveStack renderer - returning DefaultPerspectiveStackRenderer");
                return persStackRenderer;
            }
            logger.fine("MPerspectiveStack renderer - returning E4 PerspectiveStackRenderer");
        }
        
        // Meeting and IM hub personalities use the default renderers
        String value = (String) ((Shell)elementWindow.getWidget()).getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
        if( value != null ){
            if (   value.equals("com.ibm.rtc.meetings.next.meetingwindow.nextpersonality")
            		|| value.equals("com.ibm.collaboration.realtime.imhub.personality")) {
                return super.getRenderer(uiElement, object); 
            }
        }


        // Render Areas
        if (uiElement instanceof MArea) {
            if (areaRenderer == null) {
                areaRenderer = new DefaultAreaRenderer();
                initRenderer(areaRenderer);
            }
            return areaRenderer;
        }

        // Render Folder Stacks
        if (uiElement instanceof MPartStack) {
            MPartStack stack = (MPartStack) uiElement;

            // The null id test must come before the equals and endsWith calls, or those would
            // throw. For example, a stack with id "stickyFolderRight" or tag "FolderStack" gets
            // the folder renderer, and so does any stack in a Designer window.
            if (isDesigner(elementWindow) || uiElement.getElementId() == null
                    || uiElement.getElementId().equals("stickyFolderRight") || uiElement.getTags().contains("FolderStack")) 
            {
                if (folderStackRenderer == null) {
                	folderStackRenderer = new DefaultFolderStackRenderer();
                	initRenderer(folderStackRenderer);
                }
                return folderStackRenderer;
            } else {
            	// Part stacks other than shelf stacks use the part stack renderer
            	if (!uiElement.getElementId().endsWith(".shelfstack")) {
	                if (partStackRenderer == null) {
	                    partStackRenderer = new DefaultPartStackRenderer();
	                    initRenderer(partStackRenderer);
	                }
	                return partStackRenderer;
            	}
            }
        }

        // Render part sash containers outside the Designer
        if (!isDesigner(elementWindow) && uiElement instanceof MPartSashContainer) {
            if (partSashRenderer == null) {
            	partSashRenderer = new DefaultPartSashRenderer();
                initRenderer(partSashRenderer);
            }
            return partSashRenderer;
        }

        // Render Part
        if (uiElement instanceof MPart) {
            
            MPart part = (MPart) uiElement;
            
            logger.fine("ExpeditorRendererFactory - creating MPart - "+ part.getLabel());

            // Parts in the Designer use the default part renderer
            if (isDesigner(elementWindow))
            {
                if (partRenderer == null) {
                    partRenderer = new DefaultPartRenderer();
                    initRenderer(partRenderer);
                }
                return partRenderer;
            } 
            else {
                
                // Parts outside the right sticky folder are rendered as shelf or standalone parts
                if (part.getCurSharedRef() == null || part.getCurSharedRef().getParent() == null || !"stickyFolderRight".equals(part.getCurSharedRef().getParent().getElementId())) {
                    if (part.getTags().contains("shelfpart")){
                        if(shelfPartRenderer == null){
                            shelfPartRenderer = new DefaultShelfPartRenderer();
                            initRenderer(shelfPartRenderer);
                        }
                        return shelfPartRenderer;
                    }
                    else{
                        if (standalonePartRenderer == null) {
                            standalonePartRenderer = new DefaultStandalonePartRenderer();
                            initRenderer(standalonePartRenderer);
                        }
                        return standalonePartRenderer;
                    }
                }

                if( partRenderer == null ){
                    partRenderer = new DefaultPartRenderer();
                    initRenderer(partRenderer);
                }
                return partRenderer;
            }
        }




        if (uiElement instanceof MToolBar) {
            MToolBar toolbar = (MToolBar) uiElement;

            // Only apply this to toolbars contained in parts
            MUIElement parent = ems.getContainer(toolbar);
            // Only a toolbar whose container is a part gets DefaultViewToolbar, which builds its
            // control from the tool bar manager found in the part's context. Other toolbars fall
            // through to the inherited factory.
            if (parent instanceof MPart) {
                MPart part = (MPart) parent;
                if (viewToolbarRenderer == null) {
                    viewToolbarRenderer = new DefaultViewToolbar();
                    initRenderer(viewToolbarRenderer);
                }
                return viewToolbarRenderer;
            }
        }

        // Reached by perspective stacks without an advisor, shelf stacks, toolbars outside parts
        // and every other element type.
        return super.getRenderer(uiElement, object);
    }
}
