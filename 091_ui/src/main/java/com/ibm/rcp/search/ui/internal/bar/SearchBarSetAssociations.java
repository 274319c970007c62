/*
 * Reads the "searchBarSetAssociations" extension point into one SearchBarSetAssociations per
 * target set id, grouping its part associations under keys built from part id and type.
 * getAssociations builds the map that SearchBarSet.getSets attaches by set id. An association is
 * kept only if it names a part id, has type "part" and a valid control. isVisible decides whether
 * a set shows for a part, and setHandlers installs global action handlers using actions looked up
 * in UISearchRegistry. The controls bitmask records which control kinds are present, which changes
 * isVisible's default.
 */
package com.ibm.rcp.search.ui.internal.bar;

import com.ibm.rcp.search.ui.UISearchRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;

/*
 * Associations of a search bar set with workbench parts, controlling the
 * visibility of the set and the global action handlers it provides.
 */
public class SearchBarSetAssociations
{

    private final static String PLUGIN_ID = "com.ibm.rcp.search.ui";

    public final static String EXTENSION_POINT_ID = "searchBarSetAssociations";

    private final static String EXTENSION_TAG_ASSOC = "searchBarSetAssociation";

    private final static String EXTENSION_ITEM_SETID = "targetID";

    private final static String EXTENSION_TAG_MAPPING = "association";

    private final static String EXTENSION_ITEM_ID = "id";

    private final static String EXTENSION_ITEM_ITEM = "item";

    private final static String EXTENSION_ITEM_DATA = "data";

    private final static String EXTENSION_ITEM_TYPE = "type";

    private final static String EXTENSION_ITEM_TYPE_PART = "part";

    private final static String EXTENSION_ITEM_CONTROL = "control";

    private final static String EXTENSION_ITEM_CONTROL_HANDLER = "handler";

    public final static int TYPE_INVALID = -1;

    public final static int TYPE_PART = 1;

    private final static int CONTROL_INVALID = 0;

    private final static int CONTROL_VISIBLE = 1;

    private final static int CONTROL_HANDLER = 2;

    /**
     * One parsed association element; its string fields are trimmed attribute values, null when
     * missing or blank.
     */
    static class SetAssociation
    {

        int type;

        String id;

        int control;

        String item;

        String data;

        public SetAssociation(IConfigurationElement element)
        {
            type = TYPE_INVALID;
            control = CONTROL_INVALID;
            String tmp = parseItem(element, EXTENSION_ITEM_TYPE);
            if (tmp != null && tmp.equalsIgnoreCase(EXTENSION_ITEM_TYPE_PART))
            {
                type = TYPE_PART;
            }
            id = parseItem(element, EXTENSION_ITEM_ID);
            item = parseItem(element, EXTENSION_ITEM_ITEM);
            data = parseItem(element, EXTENSION_ITEM_DATA);
            // A "handler" control counts only when both data and item are present; otherwise
            // control stays invalid and addAssociation drops it. Any other or missing control
            // value means visible.
            tmp = element.getAttribute(EXTENSION_ITEM_CONTROL);
            if (tmp != null
                    && tmp.equalsIgnoreCase(EXTENSION_ITEM_CONTROL_HANDLER))
            {
                if (data != null && item != null)
                {
                    control = CONTROL_HANDLER;
                }
            }
            else
            {
                control = CONTROL_VISIBLE;
            }
        }

        public String getId()
        {
            return this.id;
        }

        public int getType()
        {
            return this.type;
        }

        public int getControl()
        {
            return this.control;
        }

        public String getData()
        {
            return this.data;
        }

        public String getItem()
        {
            return this.item;
        }
    }

    /**
     * Keyed by part id and type, e.g. "myView.1" for a part, each key mapping to the list of
     * associations for that part.
     */
    private Map associations;

    /**
     * OR of the control codes of every accepted association: 1 for visible only, 2 for handler
     * only, 3 for both.
     */
    private int controls;

    private String setID;

    public SearchBarSetAssociations(String targetSetID)
    {
        this.setID = targetSetID;
        controls = 0;
        associations = new HashMap();
    }

    /**
     * A key not yet present gets a new empty list stored under it, so lookups from isVisible or
     * setHandlers also add entries and raise getCount; id must be non-null because it is trimmed.
     */
    private List getList(int type, String id)
    {
        String key = new StringBuilder(id.trim()).append(".").append(type)
                .toString();
        List data = (List) associations.get(key);
        if (data == null)
        {
            data = new ArrayList();
            associations.put(key, data);
        }
        return data;
    }

    private void addAssociation(SetAssociation item)
    {
        String partID = item.getId();
        int partType = item.getType();
        int control = item.getControl();

        // Associations without an id, with a type other than part, or with an invalid control are
        // ignored.
        if (partID != null && partType != TYPE_INVALID
                && control != CONTROL_INVALID)
        {
            getList(partType, partID).add(item);
            controls = controls | control;
        }
    }

    public boolean isVisible(int type, String id)
    {
        // With no visible-type association at all, every part sees the set. Otherwise a null id
        // gives false, and a part is accepted if it has any association, visible or handler; e.g.
        // with controls 3, a part with only a handler association returns true.
        if ((controls & CONTROL_VISIBLE) == 0)
        {
            return true;
        }// else:
        // One or more of the handlers is active
        if (id == null)
        {
            return false;
        }
        // Can safely assume type SetAssociation() with associations
        int control;
        Iterator iter = getList(type, id).iterator();
        while (iter.hasNext())
        {
            control = ((SetAssociation) iter.next()).getControl();

            if ((control & CONTROL_VISIBLE) != 0)
            {
                return true;
            }
            if ((control & CONTROL_HANDLER) != 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Every association for the part whose data is set, whatever its control, maps data as the
     * global action id to the action registered under item; returns true if at least one handler
     * was installed.
     */
    public boolean setHandlers(int type, String id, IActionBars actionBars)
    {
        boolean retValue = false;
        String dataID;
        String itemID;
        IAction action;
        // Can safely assume type SetAssociation() with associations
        Iterator iter = getList(type, id).iterator();
        while (iter.hasNext())
        {
            SetAssociation assoc = (SetAssociation) iter.next();
            dataID = assoc.getData();
            itemID = assoc.getItem();
            if (dataID != null)
            {
                action = UISearchRegistry.getInstance().getAction(itemID);
                if (action != null)
                {
                    actionBars.setGlobalActionHandler(dataID, action);
                    retValue = true;
                }
            }

        }
        return retValue;
    }

    public String getId()
    {
        return setID;
    }

    /**
     * Counts distinct part keys, not individual associations.
     */
    public int getCount()
    {
        return associations.size();
    }

    private static String parseItem(IConfigurationElement element, String tag)
    {
        String retValue = element.getAttribute(tag);
        if (retValue != null && (retValue.trim()).length() != 0)
        {
            return retValue.trim();
        }
        return null;
    }

    /**
     * @return Map, indexed by group-id, of
     *         com.ibm.rcp.search.ui.internal.bar.SearchBarSetAssociations
     *         instances.
     */
    protected static Map getAssociations()
    {
        SearchBarSetAssociations tmpTarget;
        String id;
        IConfigurationElement[] targets;
        IConfigurationElement[] mappings;
        Map groups = new HashMap();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint(PLUGIN_ID,
                EXTENSION_POINT_ID);
        if (point != null)
        {
            IExtension[] exts = point.getExtensions();
            for (int i = 0; i < exts.length; i++)
            {
                targets = exts[i].getConfigurationElements();
                for (int j = 0; j < targets.length; j++)
                {
                    tmpTarget = null;
                    id = null;
                    if (targets[j].getName()
                            .equals(EXTENSION_TAG_ASSOC))
                    {
                        id = targets[j].getAttribute(EXTENSION_ITEM_SETID);
                        // Entries without a non-blank targetID are skipped; the trimmed id becomes
                        // the map key.
                        if (id == null || (id = id.trim()).length() == 0)
                        {
                            continue;
                        }
                        tmpTarget = new SearchBarSetAssociations(id);
                        mappings = targets[j].getChildren();
                        for (int k = 0; k < mappings.length; k++)
                        {
                            if (mappings[k].getName().equals(
                                    SearchBarSetAssociations.EXTENSION_TAG_MAPPING))
                            {
                                tmpTarget.addAssociation(new SetAssociation(
                                        mappings[k]));
                            }
                        }
                        // Only targets with at least one accepted association are stored; a later
                        // target with the same id replaces an earlier one.
                        if (tmpTarget.getCount() > 0)
                        {
                            groups.put(id, tmpTarget);
                            // else:
                            // nothing to add
                        }
                    }

                }

            }
        }
        return groups;
    }
};
