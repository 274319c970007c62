/*
 * Builds and handles the portlet view's toolbar for JSR 168 portlets. createActionToolBar clears
 * the view's toolbar on the UI thread and adds one action per displayable mode, placing a Back
 * action first whenever the portlet is not in View mode. Every action's run calls
 * handleToolbarAction, which uses the action's text as the requested mode. Help opens its content
 * in a separate shell; every other mode is rendered into the view's browser. The view must be set,
 * through the constructor or initialize, before any toolbar is built, and the help shell and its
 * icon are kept across rebuilds.
 */
package com.ibm.rcp.portletviewer.internal.controllers;

import com.ibm.rcp.portletviewer.internal.Constants;
import com.ibm.rcp.portletviewer.internal.Messages;
import com.ibm.rcp.portletviewer.internal.views.PortletBrowserView;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class JSR168ActionControllerImpl implements ViewToolbarActionController
{
    /**
     * Set by the constructor or by initialize; every draw and handle method dereferences it.
     */
    PortletBrowserView               view;
    /**
     * Holds the mode list taken from the view during the most recent toolbar build.
     */
    public List                      modes         = null;
    /**
     * The single help window; it is reused while open and recreated only after it has been
     * disposed.
     */
    private Shell                    helpModeShell = null;
    /**
     * Owned by this controller. Each drawHelpMode call replaces it and disposes the previous
     * image.
     */
    private Image                    helpItemImage = null;

    private static final String      CLASSNAME      = JSR168ActionControllerImpl.class.getName();
    private static final String      PKG           = JSR168ActionControllerImpl.class.getPackage().getName();
	private static Logger            logger        = Logger.getLogger(PKG);

    public JSR168ActionControllerImpl()
    {}

    public JSR168ActionControllerImpl(PortletBrowserView view)
    { this.view = view; }

    public void initialize(PortletBrowserView viewReference)
    {
        logger.entering(CLASSNAME, "initialize()");

        this.view = viewReference;

        logger.exiting(CLASSNAME, "initialize()");
    }

    public void createActionToolBar()
    {
        logger.entering(CLASSNAME, "createActionToolBar()");

        createToolBarInThread();

        logger.exiting(CLASSNAME, "createActionToolBar()");
    }

    public void createToolBarInThread()
    {
        logger.entering(CLASSNAME, "createToolBarInThread()");

        // syncExec runs the build on the UI thread and blocks until it is done, so this method can
        // be called from non-UI threads, such as OSGi event delivery, and the toolbar is complete
        // when it returns.
        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
        {
            public void run()
            { createToolBar(); }
        });

        logger.exiting(CLASSNAME, "createToolBarInThread()");
    }

    public void createToolBar()
    {
        logger.entering(CLASSNAME, "createToolBar()");

        // Rebuild the tool bar from scratch
        IToolBarManager toolbarManager;
        toolbarManager = view.getViewSite().getActionBars().getToolBarManager();

        // The toolbar is rebuilt in full on every call; without this, each mode or title update
        // would add duplicate buttons.
        toolbarManager.removeAll();

        view.setViewPartTitle(view.getPortletTitle());

        // place back button in case else is in any mode but the view mode
        // this must be at the beginning of the toolbar
        if (!view.getCurrentMode().equalsIgnoreCase(Constants.VIEW_MODE))
        {
            drawBackMode();
        }

        // Buttons follow the order of the view's mode list, filtered by its supported modes. For
        // example, with modes [View, Edit, Help, print] all supported and current mode Edit, the
        // toolbar is Back, Help, print: View never gets a button, and Edit is skipped while it is
        // current.
        modes = view.getModes();
        if (modes != null)
        {
            Iterator j;
            j = modes.iterator();
            while (j.hasNext())
            {
                String currentMode = (String) j.next();
                if (!view.getSupportedModes().contains(currentMode))
                {
                    // if mode is not listed as a supported mode
                    // then do not display that in the action bar..
                    continue;
                }
                // add the default Edit action * if editmode is allow by the
                // portlet at deploy time
                if (currentMode.equalsIgnoreCase(Constants.EDIT_MODE)
                    && !view.getCurrentMode().equalsIgnoreCase(Constants.EDIT_MODE))
                {

                    drawEditMode();
                }

                // add the Help action
                if (currentMode.equalsIgnoreCase(Constants.HELP_MODE))
                {
                    drawHelpMode();
                }

                // add an action for any other mode that is not the current one
                if (!currentMode.equalsIgnoreCase(Constants.EDIT_MODE)
                    && !currentMode.equalsIgnoreCase(Constants.HELP_MODE)
                    && !currentMode.equalsIgnoreCase(Constants.VIEW_MODE)
                    && !view.getCurrentMode().equalsIgnoreCase(currentMode))
                {
                    drawCustomMode(currentMode);
                }
            }
        }

        // Passing true forces the toolbar manager to refresh its items after the removeAll and
        // adds above.
        toolbarManager.update(true);

        logger.exiting(CLASSNAME, "createToolBar()");
    }

    private void drawBackMode()
    {
        IToolBarManager toolbarManager = view.getViewSite().getActionBars().getToolBarManager();

        Action action = new Action("BackMode")
        {
            public void run()
            { handleToolbarAction(this); }
        };

        ImageDescriptor id =
            view.getImageFromTheme(Constants.THEME_PORTLET_VIEWER_BACK_IMAGE);
        if (id != null)
        {
            action.setImageDescriptor(id);
        }
        else
        {
            action.setImageDescriptor(view
                .getImageDescriptor(Constants.DEFAULT_PORTLET_VIEWER_BACK_IMAGE));
        }
        // handleToolbarAction takes the action text as the requested mode, so this text makes Back
        // request View mode.
        action.setText(Constants.VIEW_MODE);
        action.setToolTipText(Messages.getString("PortletBrowserView.BackAction.ToolTip")); //$NON-NLS-1$
        toolbarManager.add(action);

    }

    private void drawEditMode()
    {
        IToolBarManager toolbarManager = view.getViewSite().getActionBars().getToolBarManager();

        // Edit gets a button only if the view allows edit mode; otherwise the mode is dropped
        // silently.
        if (view.isPortletEditModeAllow())
        {
            Action action = new Action("Edit")
            {
                public void run()
                { handleToolbarAction(this); }
            };

            ImageDescriptor id =
                view.getImageFromTheme(Constants.THEME_PORTLET_VIEWER_EDIT_IMAGE);
            if (id != null)
            {
                action.setImageDescriptor(id);
            }
            else
            {
                action.setImageDescriptor(view
                    .getImageDescriptor(Constants.DEFAULT_PORTLET_VIEWER_EDIT_IMAGE));
            }
            action.setText(Constants.EDIT_MODE);
            action.setToolTipText(Messages.getString("PortletBrowserView.EditAction.ToolTip")); //$NON-NLS-1$
            toolbarManager.add(action);
        }
    }

    private void drawHelpMode()
    {
        IToolBarManager toolbarManager = view.getViewSite().getActionBars().getToolBarManager();

        Action action = new Action("Help")
        {
            public void run()
            { handleToolbarAction(this); }
        };

        ImageDescriptor id =
            view.getImageFromTheme(Constants.THEME_PORTLET_VIEWER_HELP_IMAGE);
        if (id != null)
        {
            action.setImageDescriptor(id);
        }
        else
        {
            action.setImageDescriptor(view
                .getImageDescriptor(Constants.DEFAULT_PORTLET_VIEWER_HELP_IMAGE));
        }

        // The new image is created and set on any open help shell before the old one is disposed,
        // so the shell never shows a disposed image.
        Image oldHelpItemImage = helpItemImage;
        helpItemImage = action.getImageDescriptor().createImage();
        if (helpModeShell != null && !helpModeShell.isDisposed())
        {
            helpModeShell.setImage(helpItemImage);
        }
        if (oldHelpItemImage != null && !oldHelpItemImage.isDisposed())
        {
            oldHelpItemImage.dispose();
        }

        action.setText(Constants.HELP_MODE);
        action.setToolTipText(Messages.getString("PortletBrowserView.HelpAction.ToolTip")); //$NON-NLS-1$
        toolbarManager.add(action);

    }

    private void drawCustomMode(String currentMode)
    {
        Action action = new Action(currentMode)
        {
            public void run()
            { handleToolbarAction(this); }
        };

        // Turns the mode name into an image name. For example, "EditDefaults" lowercases to
        // "editdefaults", which starts with "edit" and ends with "defaults", so it becomes
        // "edit_defaults". Any other name is kept as it is.
        String imgName = currentMode;
        if (currentMode != null && currentMode.toLowerCase().startsWith("edit")
            && currentMode.toLowerCase().endsWith("defaults"))
            imgName = "edit_defaults";

        // For example, "print" looks up the theme key PORTLET_VIEWER_PRINT_IMAGE and otherwise
        // falls back to "icons/print.gif".
        ImageDescriptor id = view.getImageFromTheme("PORTLET_VIEWER_"
            + imgName.toUpperCase() + "_IMAGE");
        if (id != null)
        {
            action.setImageDescriptor(id);
        }
        else
        {
            action.setImageDescriptor(view.getImageDescriptor("icons/" + imgName
                + ".gif"));
        }
        action.setText(currentMode);
        // Modes without a known image name keep an empty tooltip.
        String tip = "";
        if ("about".equalsIgnoreCase(imgName))
            tip =
                Messages.getString("PortletBrowserView.AboutAction.ToolTip");
        if ("print".equalsIgnoreCase(imgName))
            tip =
                Messages.getString("PortletBrowserView.PrintAction.ToolTip");
        if ("preview".equalsIgnoreCase(imgName))
            tip =
                Messages.getString("PortletBrowserView.PreviewAction.ToolTip");
        if ("config".equalsIgnoreCase(imgName))
            tip =
                Messages.getString("PortletBrowserView.ConfigAction.ToolTip");
        if ("edit_defaults".equalsIgnoreCase(imgName))
            tip =
                Messages.getString("PortletBrowserView.EditDefaultsAction.ToolTip");
        action.setToolTipText(tip);
        view.getViewSite().getActionBars().getToolBarManager().add(action);

    }

    /**
     * Runs for every toolbar button. The requested mode comes from the action text, so that text
     * must stay the plain mode name. Help is shown in its own 500 by 250 window with an embedded
     * browser; any other mode reloads the view's browser with a render URL for the new mode.
     */
    public void handleToolbarAction(IAction action)
    {
        logger.entering(CLASSNAME, "handleToolBarAction()");

        if (action != null)
        {
            // The requested mode must be set before the URL is built, because
            // JSR168ViewControllerImpl.constructURL reads it from the view.
            view.setRequestMode(action.getText());
            view.getViewController().constructURL(Constants.RENDER_URL_TYPE);

            if (action.getText().equalsIgnoreCase(Constants.HELP_MODE))
            {
                // Clicking Help a second time only focuses the existing window instead of opening
                // another one.
                if (helpModeShell != null && !helpModeShell.isDisposed())
                {
                    // if help menu is clicked again, then just bring the help
                    // shell. that's it..
                    helpModeShell.setFocus();
                }
                else
                {
                    // if this is the first help mode, then create a shell
                    // and stuff the content in it..
                    Display display = PlatformUI.getWorkbench().getDisplay();

                    helpModeShell = new Shell(display, SWT.SHELL_TRIM);

                    helpModeShell.setSize(500, 250);
                    helpModeShell.setLayout(new FillLayout());

                    helpModeShell.setText(view.getPortletTitle());
                    // Uses the icon created by the latest drawHelpMode call.
                    helpModeShell.setImage(helpItemImage);
                    Browser browser = new Browser(helpModeShell, SWT.NONE);
                    helpModeShell.open();

                    browser.setUrl(view.getViewController()
                        .constructURL(Constants.RENDER_URL_TYPE));
                }
            } else {
                view.setRequestMode(action.getText());
                view.redrawBrowserPage(
                    view.getViewController().constructURL(Constants.RENDER_URL_TYPE));
            }

        }

        logger.exiting(CLASSNAME, "handleToolBarAction()");
    }
}
