package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Event;

/**
 * Abstract class for launching tool view contributions.
 * <p>
 * 
 * 
 */
public abstract class ToolViewAction extends PalleteAction implements IToolViewAction {

    /**
     * Holds the input of the view being opened and is shared by all instances. getInput hands it
     * out once.
     */
    private static Object staticInput = null;

    /**
     * The input will get changed during view init, so if the view does not accept the input, thus
     * it needs to get reset before open a new view instance.
     * 
     * @return the Object
     */
    public static Object getInput() {
        // Reading clears the value, so a second call returns null until the next runWithEvent sets
        // it.
        Object in = staticInput;
        staticInput = null;
        return in;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.rcp.toolbox.internal.action.PalleteAction#getInstanceData()
     */
    public FragmentInstanceData getInstanceData() {
        // Instance data is built from the selection on first use and cached afterwards.
        if (data != null) {
            return data;
        }
        data = FragmentUtils.createInstanceData(getSelection());
        return data;
    }

    public void runWithEvent(IAction action, Event e) {
        FragmentInstanceData data = getInstanceData();
        // Stops here when required data is missing and the prompt does not supply it.
        if (!GenericExecution.checkRequiredAndPrompt(getInstanceData(), null)) {
            return;
        }
        // done this way to check if all required is present and once done then decide on a view
        // for
        // persistence.Note however only current contributors can create views, i.e. nested data is
        // not
        // allowed yet so if its out fragmented we just open the then the one whose selection was
        // chosen

        // staticInput can only be restored to null after the view is opened successfully
        staticInput = data.getInput();
        // Passes null input so subclasses fall back to the instance data's input.
        runWithEventInUIThread(action, e, data, null);
    }

    /**
     * An implementation of runWithEvent which is allowed invocation from the UI thread only. Used
     * internally since ensuring UI thread execution for EventType.User events is difficult
     * 
     * @see #runWithEvent(IAction, Event)
     */
    protected abstract void runWithEventInUIThread(IAction action, Event e,
                                                   FragmentInstanceData data, Object input);

    public void run() {
        runWithEvent(this, null);
    }

    public void run(IAction action) {
        runWithEvent(action, null);

    }

    public void dispose() {
        // NO-OP

    }

    public void init(IAction action) {
        // NO-OP
    }

}
