/*
 * Wraps an action element from the extension registry as a JFace action, reading its id, label,
 * tooltip, icon and visibility from the element's attributes when it is constructed. The selection
 * tests walk the element's enablement, selection or visibility children: a recursive evaluator
 * combines and/or/not nodes over objectClass, objectState and systemProperty tests. The
 * one-argument selection tests also store the selection, and run hands that stored selection to
 * the delegate. The delegate is created only on the first run, so the tests should be called
 * before run; otherwise the delegate gets a null selection.
 */
package com.ibm.rcp.csiactions.actionhandler;

import com.ibm.rcp.csiactions.CsiactionsPlugin;
import com.ibm.rcp.managedsettings.ManagedSettingsScope;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.framework.Bundle;

/**
 * Lightweight proxy for shared Eclipse actions
 * 
 */
public class EPActionProxy extends Action
{

    /**
     * Attribute names read from the action element itself.
     */
    private static String ACTION_ID = "id"; //$NON-NLS-1$

    private static String ACTION_LABEL = "label"; //$NON-NLS-1$

    private static String ACTION_CLASS = "class"; //$NON-NLS-1$

    private static String ACTION_ICON = "icon"; //$NON-NLS-1$

    private static String ACTION_TOOLTIP = "tooltip"; //$NON-NLS-1$

    /**
     * Read from the action's parent element, not from the action element.
     */
    private static String ACTION_SET_VISIBLE = "visible"; //$NON-NLS-1$

    /**
     * Source of every attribute and test; when it is null the constructor sets nothing, and the
     * two-argument tests return FALSE.
     */
    private IConfigurationElement actionConfig = null;

    /**
     * Created from the element's class attribute on the first run that succeeds, then reused.
     */
    private IActionDelegate delegate = null;

    private boolean visible = true;

    /**
     * The last selection passed to a one-argument isEnabledFor or isVisibleFor; stays null until
     * one of them is called.
     */
    private ISelection selection;

    /**
     * Passed to init of window action delegates; it is null when the one-argument constructor is
     * used.
     */
    private IWorkbenchWindow window;

    /**
     * Element and attribute names of the enablement grammar that check and isEnabledFor evaluate.
     */
    private static final String SELECTION = "selection"; //$NON-NLS-1$

    private static final String ENABLEMENT = "enablement"; //$NON-NLS-1$

    private static final String VISIBILITY = "visibility"; //$NON-NLS-1$

    private static final String OBJECTSTATE = "objectState"; //$NON-NLS-1$

    private static final String SYSTEMPROPERTY = "systemProperty"; //$NON-NLS-1$

    private static final String OBJECTCLASS = "objectClass"; //$NON-NLS-1$

    private static final String AND = "and"; //$NON-NLS-1$

    private static final String NOT = "not"; //$NON-NLS-1$

    private static final String OR = "or"; //$NON-NLS-1$

    private static final String NAME = "name"; //$NON-NLS-1$

    /**
     * Same text as ACTION_CLASS, but used for the class attribute of selection children rather
     * than the delegate class.
     */
    private static final String CLASS = "class"; //$NON-NLS-1$

    private static final String VALUE = "value"; //$NON-NLS-1$

    private static String CLAZZ_NAME = EPActionProxy.class.getName();

    /**
     * Messages are looked up in the plugin's resource bundle, so logged keys such as the run error
     * are bundle keys.
     */
    private static Logger LOGGER = Logger.getLogger(CLAZZ_NAME,
            CsiactionsPlugin.getResourceBundleName());

    /**
     * <p>
     * Constructor
     * </p>
     * 
     */
    public EPActionProxy(IConfigurationElement config)
    {
        // With no window, a window action delegate is later initialised with null.
        this(config, null);
    }

    /**
     * <p>
     * Constructor
     * </p>
     * 
     */
    public EPActionProxy(IConfigurationElement config, IWorkbenchWindow theWindow)
    {
        actionConfig = config;
        window = theWindow;

        if (actionConfig != null)
        {
            this.setId(actionConfig.getAttribute(ACTION_ID));
            // The label falls back to the id; for example, an element with id "x" and no label
            // shows the text "x".
            String label = (actionConfig.getAttribute(ACTION_LABEL) != null) ? actionConfig
                    .getAttribute(ACTION_LABEL)
                    : actionConfig.getAttribute(ACTION_ID);
            this.setText(label);

            // Tooltips are set only when they are not disabled for the whole plugin; a missing
            // tooltip attribute falls back to the label.
            if (!CsiactionsPlugin.isTooltipsDisabled())
            {
                String tooltip = actionConfig.getAttribute(ACTION_TOOLTIP);
                tooltip = (tooltip != null) ? tooltip : label;
                this.setToolTipText(tooltip);
            }

            // Process the icon
            String icon = actionConfig.getAttribute(ACTION_ICON);
            // A blank icon path is skipped; otherwise the path is resolved inside the bundle that
            // contributed the element, found by its namespace identifier.
            if ((icon != null) && (!icon.trim().equals(""))) //$NON-NLS-1$
            {
                Bundle bundle = Platform.getBundle(actionConfig.getNamespaceIdentifier());
                if (bundle != null)
                {
                    this.setImageDescriptor(ImageDescriptor.createFromURL(bundle.getEntry(icon)));
                }
            }

            // The visibility is determined by the parent
            Object parentConfig = actionConfig.getParent();
            // The Boolean(String) constructor yields true only for "true" in any case, so a parent
            // without a visible attribute makes the action invisible. If the parent is not a
            // configuration element, the action stays visible.
            if (parentConfig instanceof IConfigurationElement)
            {
                IConfigurationElement parent = (IConfigurationElement) parentConfig;
                this.visible = new Boolean(parent.getAttribute(ACTION_SET_VISIBLE));
            }

        }

    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Stores the selection so that a later run passes it to the delegate.
     */
    public Boolean isEnabledFor(IStructuredSelection selection)
    {
        this.selection = selection;
        return isEnabledFor(actionConfig, selection);
    }

    public Boolean isVisibleFor(IStructuredSelection selection)
    {
        this.selection = selection;
        return isVisibleFor(actionConfig, selection);
    }

    @Override
    public void run()
    {
        // If createExecutableExtension throws, the error is logged, the delegate stays null, run
        // does nothing, and creation is tried again on the next run.
        if (delegate == null)
        {
            try
            {
                delegate = (IActionDelegate) actionConfig.createExecutableExtension(ACTION_CLASS);
                if (delegate instanceof IWorkbenchWindowActionDelegate)
                {
                    ((IWorkbenchWindowActionDelegate) delegate).init(window);
                }
            }
            catch (CoreException ex)
            {
                LOGGER.logp(Level.SEVERE, CLAZZ_NAME, "EPActionProxy",
                        CsiactionsPlugin.getResourceString("err.csiactions.epactionsets.exception",
                                getId()), ex);
            }
        }
        if (delegate != null)
        {
            // selectionChanged comes before run so the delegate acts on the stored selection.
            delegate.selectionChanged(this, selection);
            delegate.run(this);
        }

    }

    /**
     * <p>
     * Tells if the given action element is enabled for the given structured selection. A null response means that the
     * element doesn't have enablement or selection defined.
     * </p>
     * 
     * @param config
     *            the action config element to test
     * @param selection
     *            the structured selection to test with
     * @return <code>TRUE</code> or <code>FALSE</code> if there is an enablement clause for the element, <code>NULL</code>
     *         if not.
     */
    public Boolean isEnabledFor(IConfigurationElement config, IStructuredSelection selection)
    {
        if (LOGGER.isLoggable(Level.FINEST))
        {
            String msg = new StringBuilder(String.valueOf((config != null) ? config.getName() : null))
                    .append(" Selection: ") //$NON-NLS-1$
                    .append(selection).append("\nSize: ") //$NON-NLS-1$
                    .append((selection != null) ? selection.size() : -1).toString();

            LOGGER.logp(Level.FINEST, CLAZZ_NAME, "isEnabledFor", msg);//$NON-NLS-1$
        }

        // A null element, or one that is no longer valid in the registry, gives FALSE rather than
        // null.
        if (config == null || !(config.isValid())) return Boolean.FALSE;

        IConfigurationElement[] enablement = config.getChildren(ENABLEMENT);
        // Without enablement, each selection child names a class, and every selected object must
        // be an instance of each one. The result is null only when neither enablement nor
        // selection children exist.
        if (enablement.length == 0)
        {
            // There is no enablement for the element
            // so basically all selected elements must
            // be instances of its occurrences
            IConfigurationElement[] sel = config.getChildren(SELECTION);
            if (sel.length == 0)
            {
                return null;
            }
            else
            {
                return computeSelection(sel, selection.toArray());
            }

        }
        else
        {
            // Only the first enablement element counts; its children are evaluated with no
            // operator, so only its first child decides the result.
            return check(enablement[0].getChildren(), null, selection.toArray());
        }

    }

    /**
     * <p>
     * Tells if the given action element is visible for the given structured selection. A null response means that the
     * element doesn't have visibility defined.
     * </p>
     * 
     * @param config
     *            the action config element to test
     * @param selection
     *            the structured selection to test with
     * @return <code>TRUE</code> or <code>FALSE</code> if there is a visibility clause for the element, <code>NULL</code>
     *         if not.
     */
    public Boolean isVisibleFor(IConfigurationElement config, IStructuredSelection selection)
    {
        if (LOGGER.isLoggable(Level.FINEST))
        {
            String msg = new StringBuilder(String.valueOf((config != null) ? config.getName() : null))
                    .append(" Selection: ") //$NON-NLS-1$
                    .append(selection).append("\nSize: ") //$NON-NLS-1$
                    .append((selection != null) ? selection.size() : -1).toString();

            LOGGER.logp(Level.FINEST, CLAZZ_NAME, "isVisibleFor", msg);//$NON-NLS-1$
        }

        if (config == null || !(config.isValid())) return Boolean.FALSE;

        IConfigurationElement[] visibility = config.getChildren(VISIBILITY);
        // Null means no visibility clause; only the first visibility element is evaluated, as for
        // enablement.
        if (visibility.length == 0)
        {
            // There is no visibility for the element
            return null;
        }
        else
        {
            return check(visibility[0].getChildren(), null, selection.toArray());
        }

    }

    /**
     * Every class named by a selection child must match every selected object; the first mismatch
     * returns false, and an empty selection fails in isInstanceOf.
     */
    private boolean computeSelection(IConfigurationElement[] sel, Object[] selection)
    {
        for (int i = 0; i < sel.length; i++)
        {
            if (!isInstanceOf(sel[i].getAttribute(CLASS), selection)) return false;
        }

        return true;
    }

    /**
     * Evaluates one or two children under the given operator: two result slots for and/or, one
     * otherwise, and later children are ignored. For example, and over objectClass A and
     * objectState s=v computes both tests and returns their conjunction. An empty child list
     * yields true.
     */
    private boolean check(IConfigurationElement[] config, String operator, Object[] selection)
    {
        boolean retVal = true;
        if (config.length == 0) return retVal;
        boolean twoChildren = (AND.equals(operator) || OR.equals(operator));
        boolean[] results = new boolean[twoChildren ? 2 : 1];

        for (int i = 0; i < results.length; i++)
        {
            String elemName = config[i].getName();
            // Nested and/or/not elements recurse, passing their own name as the operator for their
            // children.
            if (AND.equals(elemName) || OR.equals(elemName) || NOT.equals(elemName))
            {
                results[i] = check(config[i].getChildren(), elemName, selection);
            }
            else
            {
                // Any other element name leaves its slot at the array's default false.
                if (elemName.equals(OBJECTCLASS))
                {
                    String objectClassName = config[i].getAttribute(NAME);
                    results[i] = isInstanceOf(objectClassName, selection);
                }
                else if (elemName.equals(OBJECTSTATE))
                {
                    String state = config[i].getAttribute(NAME);
                    String value = config[i].getAttribute(VALUE);
                    results[i] = checkState(state, value, selection);
                }
                else if (elemName.equals(SYSTEMPROPERTY))
                {
                    String propertyName = config[i].getAttribute(NAME);
                    String propertyValue = config[i].getAttribute(VALUE);
                    // Compares against the value from getSystemProperty, which may come from
                    // managed settings instead of the JVM.
                    results[i] = propertyValue.equals(getSystemProperty(propertyName));
                }
            }
            if (LOGGER.isLoggable(Level.FINEST))
            {
                LOGGER.logp(Level.FINEST, CLAZZ_NAME, "check", new StringBuilder("Result of ") //$NON-NLS-1$
                        .append(elemName).append(" = ").append(results[i]).toString());
            }
        }

        if (AND.equals(operator))
        {
            // Both results are already computed, so the non-short-circuit operators change
            // nothing.
            retVal = twoChildren ? (results[0] & results[1]) : results[0];
        }
        else if (OR.equals(operator))
        {
            retVal = twoChildren ? (results[0] | results[1]) : results[0];
        }
        else if (NOT.equals(operator))
        {
            // not negates only its first child.
            retVal = !results[0];
        }
        else
        {
            // With no recognised operator there is one slot, and its value becomes the result.
            if (results.length == 1) retVal = results[0];
        }

        if (LOGGER.isLoggable(Level.FINEST))
        {
            LOGGER.logp(Level.FINEST, CLAZZ_NAME, "check", new StringBuilder("Result of ") //$NON-NLS-1$
                    .append(operator).append(" = ").append(retVal).toString());
        }
        return retVal;
    }

    /**
     * Looks the name up in the JVM system properties first. If it is absent, the name is read from
     * the managed settings node, with an empty default, and the value is written back as a system
     * property. Later calls then skip the settings read; for example, a name missing in both
     * places returns "" from then on.
     */
    private String getSystemProperty(String name)
    {
        String property = System.getProperty(name);
        if (property == null)
        {
            ManagedSettingsScope context = new ManagedSettingsScope();
            property = context.getNode("com.ibm.notes.desktopsets").get(name, ""); //$NON-NLS-1$ //$NON-NLS-2$
            System.setProperty(name, property);
        }

        if (LOGGER.isLoggable(Level.FINEST))
        {
            LOGGER.logp(Level.FINEST, CLAZZ_NAME, "getSystemProperty", new StringBuilder(String.valueOf(name)) //$NON-NLS-1$
                    .append(" = ").append(property).toString()); //$NON-NLS-1$
        }

        return property;
    }

    /**
     * Every selected object must supply an IActionFilter, found directly, through its own
     * getAdapter, or through the platform adapter manager, and must pass testAttribute with the
     * given name and value. An empty selection, a missing filter or the first failing object gives
     * false.
     */
    private boolean checkState(String state, String value, Object[] selection)
    {
        if (selection.length == 0) return false;

        for (int i = 0; i < selection.length; i++)
        {
            IActionFilter filter = null;

            if (selection[i] instanceof IActionFilter)
            {
                filter = (IActionFilter) selection[i];
            }
            else if (selection[i] instanceof IAdaptable)
            {
                Object o = ((IAdaptable) selection[i]).getAdapter(IActionFilter.class);
                if (o instanceof IActionFilter)
                {
                    filter = (IActionFilter) o;
                }
            }
            if (filter == null)
            {
                Object o = Platform.getAdapterManager().getAdapter(selection[i],
                        IActionFilter.class);
                if (o instanceof IActionFilter)
                {
                    filter = (IActionFilter) o;
                }
            }
            if (filter == null)
            {
                return false;
            }
            else if (!filter.testAttribute(selection[i], state, value)) return false;
        }

        return true;
    }

    /**
     * The class is loaded by name for each object, and any object that is not an instance gives
     * false at once. A name that cannot be loaded is only logged and leaves isInstance at true, so
     * with two objects and an unloadable name the result is true.
     */
    private boolean isInstanceOf(String name, Object[] selection)
    {
        if (selection.length == 0) return false;

        Class<?> clazz;
        boolean isInstance = true;
        boolean fine = LOGGER.isLoggable(Level.FINE);

        for (int i = 0; i < selection.length; i++)
        {
            try
            {
                clazz = Class.forName(name);
                isInstance = clazz.isInstance(selection[i]);
                if (!isInstance) return false;
            }
            catch (ClassNotFoundException ex)
            {
                if (fine) LOGGER.logp(Level.FINE, CLAZZ_NAME, "isInstanceOf",
                        "Could Not Instantiate {0}", name);
            }
        }

        return isInstance;

    }
}
