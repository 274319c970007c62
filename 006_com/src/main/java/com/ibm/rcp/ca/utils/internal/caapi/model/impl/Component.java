/*
 * Holds one component's identifiers, its per-language titles and descriptions, and a preference
 * manager. Titles and descriptions live in TrackMap instances keyed by language code. The
 * one-argument getters and setters use CAUtil.getCurrentLangCode() as the key, and the modified
 * and deleted queries pass on what those maps record. Identity rests on id alone: equals and
 * hashCode both use it, so changing id while the component sits in a hash-based collection breaks
 * lookup there. createCopy builds a separate component with freshly generated ids, the same text
 * entries and a copied preference manager.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;
import com.ibm.rcp.ca.utils.internal.caapi.util.TrackMap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class Component extends ListenerBase implements IComponent {

    private static Logger logger = Logger.getLogger(Component.class
                    .getPackage().getName());

    private static final String CLAZZ = Component.class.getName();

    private String id;

    private String portletEntId;

    private String portletDefId;

    // for most part is just the portletEntId + "window"
    private String windowId;

    private String portletDefObjectId;

    /**
     * Keyed by language code; callers only ever get it as a read-only view from
     * getUnmodifiableDescriptions.
     */
    private TrackMap descriptionMap;

    /**
     * Keyed by language code; getTitle and the setTitle overloads are the only writers and
     * readers, apart from the read-only view and toString.
     */
    private TrackMap titleMap;

    /**
     * Never null after either constructor; only setPreferenceManager can make it null.
     */
    private IPreferenceManager preferenceManager;

    /**
     * Starts with no ids, empty text maps and a preference manager over an empty TrackMap, so the
     * text getters return null rather than failing.
     */
    public Component() {
        logger.entering(CLAZZ, "Component");
        this.id = null;
        this.portletDefId = null;
        this.portletEntId = null;
        this.windowId = null;
        this.portletDefObjectId = null;
        this.titleMap = new TrackMap();
        this.descriptionMap = new TrackMap();
        this.preferenceManager = new PreferenceManager(new TrackMap());
        logger.exiting(CLAZZ, "Component");
    }

    /**
     * Class constructor for a Component object.
     */
    public Component(String id, String portletDefId, String portletEntId,
                    String portletDefObjectId, Map titleMap,
                    Map descriptionMap, IPreferenceManager pm) {
        super();
        logger.entering(CLAZZ, "Component", new Object[] { id, portletDefId,
                        portletEntId, portletDefObjectId, titleMap,
                        descriptionMap, pm });
        this.id = id;
        this.portletDefId = portletDefId;
        this.portletEntId = portletEntId;
        this.portletDefObjectId = portletDefObjectId;
        // Whatever Map type the caller supplies, both text maps end up as TrackMap instances, so
        // the modified and deleted queries always have change tracking to ask.
        this.titleMap = new TrackMap(titleMap);
        this.descriptionMap = new TrackMap(descriptionMap);
        // A null manager gets the same default as the no-argument constructor, a PreferenceManager
        // over an empty TrackMap.
        if (pm != null)
            this.preferenceManager = pm;
        else
            this.preferenceManager = new PreferenceManager(new TrackMap());
        logger.exiting(CLAZZ, "Component");
    }

    public String getId() {
        logger.exiting(CLAZZ, "getId", id);
        return id;
    }

    public void setId(String id) {
        logger.entering(CLAZZ, "setId", new Object[] { id });
        this.id = id;
        logger.exiting(CLAZZ, "setId");
    }

    public String getPortletDefId() {
        logger.exiting(CLAZZ, "getPortletDefId", this.portletDefId);
        return portletDefId;
    }

    public void setPortletDefId(String portletDefId) {
        logger.entering(CLAZZ, "setPortletDefId", new Object[] { portletDefId });
        this.portletDefId = portletDefId;
        logger.exiting(CLAZZ, "setPortletDefId");
    }

    public String getPortletEntId() {
        logger.exiting(CLAZZ, "getPortletEntId", this.portletEntId);
        return portletEntId;
    }

    public void setPortletEntId(String portletEntId) {
        logger.entering(CLAZZ, "setPortletEntId", new Object[] { portletEntId });
        this.portletEntId = portletEntId;
        logger.exiting(CLAZZ, "setPortletEntId");
    }

    public String getPortletDefObjectId() {
        logger.exiting(CLAZZ, "getPortletDefObjectId", this.portletDefObjectId);
        return portletDefObjectId;
    }

    public void setPortletDefObjectId(String portletDefObjectId) {
        logger.entering(CLAZZ, "setPortletDefObjectId", new Object[] { portletDefObjectId });
        this.portletDefObjectId = portletDefObjectId;
        logger.exiting(CLAZZ, "setPortletDefObjectId");
    }

    public void setWindowId(String windowId) {
        logger.entering(CLAZZ, "setWindowId", new Object[] { windowId });
        this.windowId = windowId;
        logger.exiting(CLAZZ, "setWindowId");
    }

    /**
     * An explicitly set windowId wins; otherwise the value is derived, e.g. portletEntId "p7"
     * gives "p7window", and a null portletEntId gives "nullwindow" through string concatenation.
     */
    public String getWindowId() {
        try {
            if (windowId != null)
                return windowId;
            else
                return portletEntId + "window";
        } finally {
            logger.exiting(CLAZZ, "getWindowId", portletEntId + "window");
        }
    }

    /**
     * Returns a read-only view, not a snapshot: later setTitle calls show through it, but callers
     * cannot change the map through it.
     */
    public Map getUnmodifiableTitles() {
        Map map = Collections.unmodifiableMap(this.titleMap);
        logger.exiting(CLAZZ, "getUnmodifiableTitles", map);
        return map;
    }

    /**
     * Looks up the current language code; null when no title was stored for that language.
     */
    public String getTitle() {
        return getTitle(CAUtil.getCurrentLangCode());
    }

    public String getTitle(String lang) {
        logger.entering(CLAZZ, "getTitle", new Object[] { lang });
        String title = (String) titleMap.get(lang);
        logger.exiting(CLAZZ, "getTitle", title);
        return title;
    }

    public boolean setTitle(String title) {
        // True only when the language already had a non-null title, so it reports a replacement,
        // not success; e.g. the first setTitle("Inbox") for a language returns false and a second
        // returns true.
        boolean result = titleMap.put(CAUtil.getCurrentLangCode(), title) != null;
        logger.exiting(CLAZZ, "setTitle", result);
        return result;
    }

    public boolean setTitle(String lang, String title) {
        boolean result = titleMap.put(lang, title) != null;
        logger.exiting(CLAZZ, "setTitle", result);
        return result;
    }

    /**
     * Passes on the title map's own record of modified entries; getDeletedTitles does the same for
     * deletions.
     */
    public Collection getModifiedTitles() {
        List result = titleMap.getModified();
        logger.exiting(CLAZZ, "enclosing_method", result);
        return result;
    }

    public Collection getDeletedTitles() {
        List result = titleMap.getDeleted();
        logger.exiting(CLAZZ, "getDeletedTitles", result);
        return result;
    }

    public Map getUnmodifiableDescriptions() {
        Map map = Collections.unmodifiableMap(this.descriptionMap);
        logger.exiting(CLAZZ, "getUnmodifiableDescriptions", map);
        return map;
    }

    /**
     * Uses the current language code like getTitle(), so it returns null when that language has no
     * description.
     */
    public String getDescription() {
        return getDescripton(CAUtil.getCurrentLangCode());
    }

    public String getDescripton(String lang) {
        logger.entering(CLAZZ, "getDescripton", new Object[] { lang });
        String desc = (String) descriptionMap.get(lang);
        logger.exiting(CLAZZ, "getDescripton", desc);
        return desc;
    }

    public boolean setDescription(String desc) {
        logger.entering(CLAZZ, "setDescription", new Object[] { desc });
        // Same result rule as setTitle: true only when a non-null description for that language
        // was replaced.
        boolean result = descriptionMap.put(CAUtil.getCurrentLangCode(), desc) != null;
        logger.exiting(CLAZZ, "setDescription", result);
        return result;
    }

    public boolean setDescripton(String lang, String desc) {
        logger
                        .entering(CLAZZ, "setDescripton", new Object[] { lang,
                                        desc });
        boolean result = descriptionMap.put(lang, desc) != null;
        logger.exiting(CLAZZ, "setDescription", result);
        return result;
    }

    /**
     * Together with getDeletedDescriptions, this mirrors the title change queries for the
     * description map.
     */
    public Collection getModifiedDescriptions() {
        List result = descriptionMap.getModified();
        logger.exiting(CLAZZ, "getModifiedDescriptions", result);
        return result;
    }

    public Collection getDeletedDescriptions() {
        List result = descriptionMap.getDeleted();
        logger.exiting(CLAZZ, "getDeletedDescriptions", result);
        return result;
    }

    public IPreferenceManager getPreferenceManager() {
        logger.exiting(CLAZZ, "getPreferenceManager", preferenceManager);
        return preferenceManager;
    }

    public void setPreferenceManager(IPreferenceManager preferenceManager) {
        logger.entering(CLAZZ, "setPreferenceManager", new Object[] { preferenceManager });
        // Accepts null with no check, after which getPreferenceManager returns null.
        this.preferenceManager = preferenceManager;
        logger.exiting(CLAZZ, "enclosing_method");
    }

    public IComponent createCopy() {
        logger.entering(CLAZZ, "createCopy");
        // Every identifier, id included, gets a fresh CAUtil.createUniqueId() value, so equals,
        // which compares ids, treats the copy as a different component. windowId is not carried
        // over, so the copy's window id falls back to its new portletEntId plus "window".
        IComponent result = new Component(
                        CAUtil.createUniqueId(),
                        CAUtil.createUniqueId(),
                        CAUtil.createUniqueId(),
                        CAUtil.createUniqueId(),
                        new TrackMap(titleMap),
                        new TrackMap(descriptionMap),
                        preferenceManager.creatCopy());
        logger.exiting(CLAZZ, "createCopy", result);
        return result;
    }

    /**
     * Accepts any IComponent implementation and compares ids only. Two components with null ids
     * are equal, and titles, descriptions and the other ids play no part.
     */
    public boolean equals(Object obj) {
    	logger.entering(CLAZZ, "equals", new Object[] {obj});
        if (this == obj) {
        	logger.exiting(CLAZZ, "equals", Boolean.TRUE);
            return true;
        }
        if (obj instanceof IComponent) {
            String otherId = ((IComponent) obj).getId();
            boolean equals = otherId == null ? this.getId() == null : otherId.equals(this.getId());
			logger.exiting(CLAZZ, "equals", equals);
			return equals;
        }
        logger.exiting(CLAZZ, "equals", Boolean.FALSE);
        return false;
    }

    /**
     * Matches equals by using id alone, with 0 for a null id.
     */
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Component:"); //$NON-NLS-1$
        // Appends the current-language title, or "null" when none is stored, then id and
        // portletDefId on separate lines.
        sb.append(titleMap.get(CAUtil.getCurrentLangCode()));
        sb.append("\nID: " + id); //$NON-NLS-1$
        sb.append("\nP-Def: " + portletDefId); //$NON-NLS-1$
        return sb.toString();
    }
}
