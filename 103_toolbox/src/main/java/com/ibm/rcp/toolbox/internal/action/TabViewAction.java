/*
 * Opens a view widget as a tab through the switcher service by filling a SwitcherParam and showing
 * it. With random ids off, it first checks whether an open perspective in the default window ends
 * with the widget's id; the widget's saved state memento is applied to the shown view only when no
 * such perspective is found. Random secondary ids let several copies of one widget open, while a
 * fixed id maps repeated launches to the same view.
 */
package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.ViewWidget;
import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.ui.launcher.SwitcherGroupInfo;
import com.ibm.rcp.ui.launcher.SwitcherParam;
import com.ibm.rcp.ui.launcher.SwitcherService;

import java.util.Random;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Launch an action for a view.
 */
public class TabViewAction extends ToolViewAction {

    /**
     * Defaults to true; while true, the perspective scan is skipped and each launch gets a new
     * secondary id.
     */
    private boolean randomize = true;

    /**
     * Open the view passed in the constructor.
     * 
     * @see com.ibm.rcp.toolbox.internal.action.PalleteAction#runWithEvent(org.eclipse.jface.action.IAction,
     *      org.eclipse.swt.widgets.Event)
     */
    protected void runWithEventInUIThread(IAction action, Event e, FragmentInstanceData data,
                                       Object input) {
        String widgetId = null;

        Widget item = data.getItem();
        if (item instanceof ViewWidget) {
            try {
                SwitcherService switcher = Toolbox.getDefault().getSwitcherService();
                SwitcherParam param = new SwitcherParam(null);
                IWorkbenchWindow win = switcher.getDefaultWindow();
                boolean perspectiveActive = false;
                // Skipped when randomizing or when there is no default window, leaving
                // perspectiveActive false so the memento is always applied; the outer loop stops
                // at the first page holding a match.
                if (!randomize && win != null) {
                    IWorkbenchPage[] pages = win.getPages();
                    for (int i = 0; i < pages.length && !perspectiveActive; i++) {
                        IPerspectiveDescriptor[] page = pages[i].getOpenPerspectives();
                        for (int j = 0; j < page.length; j++) {
                            String perspId = page[j].getId();
                            // Only the text after the last colon is compared, so "abc:my.widget"
                            // yields "my.widget"; ids without a colon never match.
                            int idx = perspId.lastIndexOf(":"); //$NON-NLS-1$
                            if (idx != -1) {
                                String p = perspId.substring(idx + 1, perspId.length());
                                if (p != null) {
                                    if (item.getID().equals(p)) {
                                        perspectiveActive = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                String personalityId = null;
                // Without a default window a fixed personality id is used; otherwise it is read
                // from the window shell's data.
                if (win == null)
                {
                    personalityId = "com.ibm.productivity.tools.standalone.personality"; //$NON-NLS-1$
                } else {
                    Shell shell = win.getShell();
                    personalityId = (String) shell.getData("com.ibm.rcp.platform.PersonalityId"); //$NON-NLS-1$
                }
                SwitcherGroupInfo groupInfo = new SwitcherGroupInfo();
                groupInfo
                    .setGroupStyle(2);
                param.setGroupInfo(groupInfo);
                param.setPerspectiveId(((ViewWidget)item).getPerspectiveId());
                param.setPersonalityId(personalityId);
                param.setMode(((ViewWidget)item).getGroupedTabMode());
                widgetId = ((ViewWidget)item).getViewId(WidgetActionType.OPEN_IN_TAB.toInt());
                param.setViewId(widgetId);

                if (randomize == true) {
                    // For example, selection id "w1" and a random value of 42 give the secondary
                    // id "w1.42"; the item's id is used only when there is no selection.
                    int i = Math.abs(new Random().nextInt());
                    String rand = ""; //$NON-NLS-1$
                    String id = item.getID();
                    if (getSelection() != null) {
                        id = getSelection().getID();
                    }
                    rand = id + "." + i; //$NON-NLS-1$
                    param.setSecondaryId(rand);
                } else
                    param.setSecondaryId(item.getID());

                param.setShowTitleBar(true);

                // When called through runWithEvent this is the same object as the data parameter.
                String title = getInstanceData().getTitle();

                IMemento m = ((ViewWidget)item).toViewStateMemento(data.getID(), data.getPreferences());
                // prefer passed input since it may be modified
                if (input == null) {
                    input = data.getInput();
                }
                if (input != null) {
                    param.setInput(input);
                }
                param.setTitle(title);
                // getView(true) restores the view part if needed, so init can then load the
                // memento into it.
                IViewPart part = switcher.show(param).getViewReference().getView(true);
                if (!perspectiveActive)
                    part.init(part.getViewSite(), m);
            } catch (Exception ex) {
                // Any failure, such as a null window shell, is printed and swallowed, so callers
                // get no signal that the tab did not open.
                ex.printStackTrace();
            }

        }

    }

    /**
     * {@inheritDoc}
     */
    public WidgetActionType getActionType() {
        return WidgetActionType.OPEN_IN_TAB;
    }

    /**
     * Randomize the view IDs such that and arbitrary number of views may be contributed
     * 
     */
    public void randomizeViewIDs(boolean state) {
        // Must be set before run, since it controls both the secondary id and whether the
        // perspective scan happens.
        randomize = state;
    }

}
