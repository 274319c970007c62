/*
 * Groups search bar items from the "searchBarSets" extension point into ordered sets and renders
 * them into menus, cool bars and tool bars. getSets reads every searchBarSet element on each call
 * and builds a set from its attributes. It attaches any SearchBarSetAssociations with the same id,
 * lets SearchBarDescriptor populate the set from its searchBarItem children, keeps only non-empty
 * sets and sorts them heaviest first. getMenuList calls getSets once per path and places the
 * "separate" sets between the path groups by weight. isEnabled and setPartHandlers check the
 * attached associations against the active part or a given view part.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.ui.internal.SearchUIElement;
import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SMenu;
import com.ibm.rcp.swt.swidgets.SToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * A container for {@link SearchBarItem}s.
 * 
 */
public class SearchBarSet extends SearchUIElement
{

    /**
     * Public extension point id, looked up under PLUGIN_ID in getSets.
     */
    public final static String EXTENSION_POINT_ID = "searchBarSets";

    private final static String EXTENSION_TAG_SET = "searchBarSet";

    private final static String EXTENSION_TAG_VISIBLE_ATTRIB = "visible";

    private final static String EXTENSION_TAG_WEIGHT_ATTRIB = "weight";

    private final static String EXTENSION_TAG_PATH_ATTRIB = "path";

    // The following identifiers must match the configuration content of the
    // "searchBarSets"
    // extension point

    // These identifier values define how the group will be placed
    // Most weight takes precedence over least
    private final static String TAG_PATH_SEPARATE = "separate";

    private final static String TAG_PATH_TOP = "top";

    private final static String TAG_PATH_APPLICATION = "application";

    private final static String TAG_PATH_ADDITIONS = "additions";

    private final static String TAG_PATH_WEB = "web";

    private final static String TAG_PATH_ADVANCED = "advanced";

    private final static String TAG_PATH_DESKTOP = "desktop";

    private final static String TAG_PATH_BOTTOM = "bottom";

    private final static String TAG_PATH_CREATE = "create";

    /**
     * Path codes stored in path; getSets(int) keeps sets whose code equals the request, and
     * Integer.MAX_VALUE is reserved as the request for every path except PATH_ADVANCED.
     */
    public final static int PATH_TOP = 1;

    public final static int PATH_APPLICATION = 2;

    public final static int PATH_ADDITIONS = 3;

    public final static int PATH_WEB = 4;

    public final static int PATH_DESKTOP = 5;

    public final static int PATH_BOTTOM = 6;

    public final static int PATH_CREATE = 7;

    public final static int PATH_SEPARATE = 8;

    public final static int PATH_ADVANCED = 9;

    // These offsets are used in presenting groups in a menu list
    private final static int DIFF_WEIGHT = 1500;

    /**
     * Base weights per path, spaced 1500 apart from 3000 for top down to -7500 for advanced; the
     * weight attribute is added to these, so an offset of 1500 or more moves a set into a
     * neighbouring band.
     */
    private final static int WEIGHT_TOP = 2 * DIFF_WEIGHT;

    private final static int WEIGHT_APPLICATION = DIFF_WEIGHT;

    private final static int WEIGHT_ADDITIONS = 0;

    private final static int WEIGHT_WEB = -DIFF_WEIGHT;

    private final static int WEIGHT_DESKTOP = -2 * DIFF_WEIGHT;

    private final static int WEIGHT_BOTTOM = (-DIFF_WEIGHT) * 3;

    private final static int WEIGHT_CREATE = -4 * DIFF_WEIGHT;

    private final static int WEIGHT_ADVANCED = (-DIFF_WEIGHT) * 5;

    /**
     * Separate sets start at 0 like additions; getMenuList uses their final weight to decide which
     * group boundary they are inserted before.
     */
    private final static int WEIGHT_SEPERATE = 0;

    private final static String EXTENSION_ITEM_SCOPE = "searchBarItem";

    private final static String PLUGIN_ID = "com.ibm.rcp.search.ui";

    /**
     * Collection of SearchBarItem objects.
     */
    private List items;

    /**
     * When true, isEnabled returns true without consulting associations; the extension constructor
     * sets it only for a literal "true".
     */
    private boolean visible;

    /**
     * Sort key for getSets: path base weight plus the weight attribute, larger values first.
     */
    int weight;

    /**
     * One of the PATH_ codes; PATH_ADDITIONS unless the path attribute names another known path.
     */
    int path;

    /**
     * Null unless getSets found an associations entry with this set's id; null means no part
     * restriction and no handlers to install.
     */
    SearchBarSetAssociations associations;

    /**
     * @param setsID
     *            unique identifier
     * @param name
     *            string displayed to user as representation of set data
     * @param description
     *            string that details what is in the set data and what actions
     *            it will provide when performed
     * @param icon
     *            image display to user as representation of set data
     */
    public SearchBarSet(String setsID, String name, String description,
            ImageDescriptor icon)
    {
        super(setsID, name, description, icon);
        // Create an empty collection
        items = new ArrayList();
        // Sets built in code are always visible, belong to the additions path and get weight 0,
        // the same as the additions base weight.
        visible = true;
        path = PATH_ADDITIONS;
        associations = null;
        weight = WEIGHT_SEPERATE;
    }

    protected SearchBarSet(IConfigurationElement element)
    {
        super(element);
        // Create an empty collection
        items = new ArrayList();
        // Assume any explicitly visible representation idicates true
        // all others indicate false.
        String visibleString = element
                .getAttribute(EXTENSION_TAG_VISIBLE_ATTRIB);
        // A missing attribute or any other value, such as "yes", leaves the set not visible, so
        // isEnabled falls through to the association checks.
        if (visibleString != null
                && visibleString.trim().compareToIgnoreCase("true") == 0)
        {
            visible = true;
        }
        else
        {
            visible = false;
        }

        associations = null;

        String pathString = element.getAttribute(EXTENSION_TAG_PATH_ATTRIB);
        // These defaults stay when the path attribute is missing or names no known path; matching
        // ignores case and surrounding whitespace.
        weight = WEIGHT_SEPERATE;
        path = PATH_ADDITIONS;
        if (pathString != null)
        {
            pathString = pathString.trim();
            if (pathString.equalsIgnoreCase(TAG_PATH_ADDITIONS))
            {
                weight = WEIGHT_ADDITIONS;
                path = PATH_ADDITIONS;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_BOTTOM))
            {
                weight = WEIGHT_BOTTOM;
                path = PATH_BOTTOM;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_CREATE))
            {
                weight = WEIGHT_CREATE;
                path = PATH_CREATE;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_TOP))
            {
                weight = WEIGHT_TOP;
                path = PATH_TOP;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_SEPARATE))
            {
                weight = WEIGHT_SEPERATE;
                path = PATH_SEPARATE;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_APPLICATION))
            {
                weight = WEIGHT_APPLICATION;
                path = PATH_APPLICATION;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_WEB))
            {
                weight = WEIGHT_WEB;
                path = PATH_WEB;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_DESKTOP))
            {
                weight = WEIGHT_DESKTOP;
                path = PATH_DESKTOP;
            }
            else if (pathString.equalsIgnoreCase(TAG_PATH_ADVANCED))
            {
                weight = WEIGHT_ADVANCED;
                path = PATH_ADVANCED;
            }
        }
        // The weight attribute is an offset on the path's base weight, e.g. path "web" with weight
        // "200" gives -1500 + 200 = -1300; a non-numeric value is ignored and the base weight
        // kept.
        String orderString = element.getAttribute(EXTENSION_TAG_WEIGHT_ATTRIB);
        if (orderString != null && orderString.trim().length() > 0)
        {
            try
            {
                weight = weight + Integer.parseInt(orderString.trim());
            }
            catch (NumberFormatException exc)
            {
            }
        }
    }

    public void add(SearchBarItem item)
    {
        items.add(item);
    }

    public boolean remove(SearchBarItem item)
    {
        return items.remove(item);
    }

    public List getList()
    {
        // Return a copy so the original cannot be modifed
        return new ArrayList(this.items);
    }

    public int size()
    {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1, as ArrayList.get does.
     */
    public SearchBarItem get(int index)
    {
        return (SearchBarItem) items.get(index);
    }

    public boolean isEnabled()
    {
        // Visible sets are always enabled; otherwise the inherited check must pass, and a set with
        // associations is enabled only when they accept the active part.
        if (visible)
        {
            return true;
        }
        if (!super.isEnabled())
        {
            return false;
        }
        if (associations != null)
        {
            // Any exception while resolving the active window, page, part or site, such as a null
            // active part, leaves the set enabled.
            try
            {
                IWorkbenchPage workbenchPage = PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage();
                String activePartID = null;
                // With no active page the id stays null, and isVisible then returns false if any
                // visible-type association exists, true otherwise.
                if (workbenchPage != null)
                {
                    activePartID = workbenchPage.getActivePart().getSite()
                            .getId();
                }
                return associations.isVisible(SearchBarSetAssociations.TYPE_PART,
                        activePartID);
            }
            catch (Exception exc)
            {
                // If any issues show this ...
                return true;
            }
        }
        return true;
    }

    /**
     * Installs the associated global action handlers into the view's action bars, keyed by its
     * trimmed view id; returns false when there are no associations or no handler was set.
     */
    public boolean setPartHandlers(IViewPart part)
    {
        if (associations == null)
        {
            return false;
        }
        return associations.setHandlers(SearchBarSetAssociations.TYPE_PART,
                part.getViewSite().getId().trim(), part.getViewSite()
                        .getActionBars());
    }

    protected int getWeight()
    {
        return weight;
    }

    public int getPath()
    {
        return path;
    }

    /**
     * Called by getSets after construction; replaces any earlier associations.
     */
    protected void setAssociations(SearchBarSetAssociations assoc)
    {
        this.associations = assoc;
    }

    /**
     * @return A collection of SearchBarSet instances.
     */
    public static List getSets()
    {
        // Return all sets but skip advanced sets
        List returnValue = getSets(Integer.MAX_VALUE);

        // Get the advanced sets
        List advancedSets = getSets(PATH_ADVANCED);
        // Advanced sets go after all others whatever their weight; each part is sorted on its own,
        // and the extension registry is read twice.
        if (advancedSets.size() > 0)
        {
            returnValue.addAll(advancedSets);
        }
        return returnValue;
    }

    /**
     * Integer.MAX_VALUE returns every path but advanced; any other value returns only sets with
     * exactly that path code. The registry and association map are read anew on each call, so each
     * call yields new SearchBarSet instances.
     */
    protected static List getSets(int requestedPath)
    {
        List retSets = new ArrayList();
        SearchBarSet newSet;
        // Keyed by set id; a set with no entry keeps null associations.
        Map associations = SearchBarSetAssociations.getAssociations();
        Object tmpData;
        int curPath;
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint(PLUGIN_ID,
                SearchBarSet.EXTENSION_POINT_ID);
        // Without this extension point the result is an empty list.
        if (point != null)
        {
            IExtension[] extensions = point.getExtensions();
            for (int i = 0; i < extensions.length; i++)
            {
                IConfigurationElement[] elements = extensions[i]
                        .getConfigurationElements();
                for (int j = 0; j < elements.length; j++)
                {
                    // Elements with other names under the extension are skipped.
                    if (elements[j].getName()
                            .equals(SearchBarSet.EXTENSION_TAG_SET))
                    {
                        newSet = new SearchBarSet(elements[j]);
                        tmpData = associations.get(newSet.getId());
                        if (tmpData != null)
                        {
                            if (tmpData instanceof SearchBarSetAssociations)
                            {
                                // Found a group that has associations
                                // associate them to the group
                                newSet
                                        .setAssociations((SearchBarSetAssociations) tmpData);
                            }
                        }
                        // Ensure the this is a set we want to add
                        curPath = newSet.getPath();
                        if ((requestedPath == Integer.MAX_VALUE && curPath != PATH_ADVANCED)
                                || (requestedPath != Integer.MAX_VALUE && curPath == requestedPath))
                        {
                            // Parse elements and add to set
                            IConfigurationElement[] subElements = elements[j]
                                    .getChildren();
                            for (int k = 0; k < subElements.length; k++)
                            {
                                if (subElements[k].getName().equals(
                                        SearchBarSet.EXTENSION_ITEM_SCOPE))
                                {
                                    // The descriptor is handed the set it belongs to; the instance
                                    // itself is not kept here.
                                    new SearchBarDescriptor(newSet,
                                            subElements[k]);
                                }
                            }
                            // Sets still empty after their children are processed are dropped, so
                            // they never reach menus or bars.
                            if (newSet.size() > 0)
                            {
                                // There are some elements to add
                                retSets.add(newSet);
                            }
                        }
                    }
                }
            }
        }
        // Sort the sets:
        // Instances implement a weight that allows for ordering,
        // heaviest first.
        // For sets with equal weights, sort using the object's name
        Collections.sort(retSets, new Comparator()
        {
            // Orders by descending weight, since the second set's weight is compared to the
            // first's, e.g. 3000, then 1500, then -1300; equal weights, or non-SearchBarSet
            // elements, fall back to ascending toString order.
            public int compare(Object sOne, Object sTwo)
            {
                if (sOne instanceof SearchBarSet
                        && sTwo instanceof SearchBarSet)
                {
                    SearchBarSet one = (SearchBarSet) sOne;
                    SearchBarSet two = (SearchBarSet) sTwo;
                    Integer oneInt = new Integer(one.getWeight());
                    int diff = new Integer(two.getWeight()).compareTo(oneInt);
                    if (diff != 0)
                    {
                        return diff;
                    }
                }
                // else:
                // Either one is not of type SearchBarSet
                // or both are and the have identical weights
                return sOne.toString().compareTo(sTwo.toString());
            }
        });
        return retSets;
    }

    /**
     * Moves from addition into local every set whose weight is at least curWeight, keeping
     * addition's order, and appends the separator if any moved and it is non-null. The moved sets
     * are removed from the caller's list, so successive calls with falling thresholds hand out
     * each set once. Returns the number moved, or 0 for a null or empty list.
     */
    private static int menuListAppend(List local, List addition, int curWeight,
            SearchBarSet separator)
    {
        if (addition == null || addition.size() == 0)
        {
            return 0;
        }
        // Set() that should be included in the recommended list
        SearchBarSet set;
        // Number of sets in the return list from the caller
        int numRet = 0;
        int numAdd = 0;
        // Iterate over the set that is being added
        // Remove SearchBarSet() objects that align with the weight
        // of the caller to use in separating
        for (Iterator iter = addition.iterator(); iter.hasNext();)
        {
            set = (SearchBarSet) iter.next();
            if (set.getWeight() >= curWeight)
            {
                numRet++;
                local.add(set);
                iter.remove();
                numAdd++;
            }
        }
        // If something has had been added to the menu list and there is
        // a separator to add
        if (numAdd > 0 && separator != null)
        {
            local.add(separator);
        }
        return numRet;
    }

    /**
     * Lists the top, application, additions, web, desktop and bottom groups in that order, each
     * followed by separator. Before each group, the separate sets whose weight reaches that
     * group's base weight are inserted; e.g. a separate set of weight 2000 fails the 3000 test but
     * passes 1500, so it lands between the top and application groups. Create and advanced sets
     * are left out.
     */
    public static List getMenuList(SearchBarSet separator)
    {
        List local = new ArrayList();
        List addSeparation;
        List addTop;
        List addApplication;
        List addAddition;
        List addWeb;
        List addDesktop;
        List addBottom;

        // Fetched once and used up by the menuListAppend calls below; it is sorted heaviest first,
        // so the sets moved out keep their order.
        addSeparation = SearchBarSet.getSets(PATH_SEPARATE);
        menuListAppend(local, addSeparation, WEIGHT_TOP, separator);
        addTop = SearchBarSet.getSets(PATH_TOP);
        if (addTop != null && addTop.size() > 0)
        {
            local.addAll(addTop);
            local.add(separator);
        }

        menuListAppend(local, addSeparation, WEIGHT_APPLICATION, separator);
        addApplication = SearchBarSet.getSets(PATH_APPLICATION);
        if (addApplication != null && addApplication.size() > 0)
        {
            local.addAll(addApplication);
            local.add(separator);
        }

        menuListAppend(local, addSeparation, WEIGHT_ADDITIONS, separator);
        addAddition = SearchBarSet.getSets(PATH_ADDITIONS);
        if (addAddition != null && addAddition.size() > 0)
        {
            local.addAll(addAddition);
            local.add(separator);
        }

        menuListAppend(local, addSeparation, WEIGHT_WEB, separator);
        addWeb = SearchBarSet.getSets(PATH_WEB);
        if (addWeb != null && addWeb.size() > 0)
        {
            local.addAll(addWeb);
            local.add(separator);
        }

        menuListAppend(local, addSeparation, WEIGHT_DESKTOP, separator);
        addDesktop = SearchBarSet.getSets(PATH_DESKTOP);
        if (addDesktop != null && addDesktop.size() > 0)
        {
            local.addAll(addDesktop);
            local.add(separator);
        }

        menuListAppend(local, addSeparation, WEIGHT_BOTTOM, separator);
        addBottom = SearchBarSet.getSets(PATH_BOTTOM);
        if (addBottom != null && addBottom.size() > 0)
        {
            local.addAll(addBottom);
            local.add(separator);
        }

        // Separate sets below the bottom base weight of -4500 are still left here and go last.
        if (addSeparation != null && addSeparation.size() > 0)
        {
            local.addAll(addSeparation);
            local.add(separator);
        }
        // Each group block above ends by appending separator; removing the last element drops the
        // one after the final group, and an empty list stays empty.
        if (local.size() > 0)
        {
            // The last item added should be a separator, as everything else is
            // a SearchBarSet() so, that item should be removed.
            local.remove(local.size() - 1);
        }

        return local;
    }

    /**
     * Each item renders into the menu at the same index, in the order items were added; the
     * overloads below differ only in the target widget type.
     */
    public void fill(Menu menu, int index)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            ((SearchBarItem) iter.next()).fill(menu, index);
        }
    }

    public void fill(SCoolBar coolBar, int index)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            ((SearchBarItem) iter.next()).fill(coolBar, index);
        }
    }

    public void fill(SMenu menu, int index)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            ((SearchBarItem) iter.next()).fill(menu, index);
        }
    }

    public void fill(SToolBar toolBar, int index)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            ((SearchBarItem) iter.next()).fill(toolBar, index);
        }
    }

    /**
     * Every item receives the same index, not an incremented one, for the plain SWT tool bar as
     * for the other targets.
     */
    public void fill(ToolBar toolBar, int index)
    {
        Iterator iter = items.iterator();
        while (iter.hasNext())
        {
            ((SearchBarItem) iter.next()).fill(toolBar, index);
        }
    }
}
