/*
 * Holds the state of one placed toolbox fragment: its pallete item, title, id, action type,
 * preferences, content-type wiring, and popup size and scroll. State comes from a pallete item,
 * from a saved DOM element, or from cloning another instance. save writes it to an IMemento using
 * the same tag and attribute names the Element constructor reads, so the two must change together.
 * Each clone keeps a link to its source, and popup size and scroll are always read and written on
 * the root of that chain, so every copy shares them. Item-dependent queries look up the item
 * lazily from PalleteStore by its id.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FragmentInstanceData  implements IFragmentInstanceData {
    private static final java.lang.String PARAMETER_ID = "parameterID"; //$NON-NLS-1$
    private static final String CONTENT_TYPE_PROPERTY = "contentTypePropertyId"; //$NON-NLS-1$
    private static final String CONTENT_TYPE = "contentTypeId"; //$NON-NLS-1$
    private IFragmentPreference[] prefs;
    private String title;
    private PalleteActionType actionType;
    private String id;
    private String managerUrl;
    private IPalleteItem item;
    private boolean persist = true;
    private String palleteItemId;
    /**
     * Maps parameter id to content type property id. Clones share this same map object, so a wire
     * added through one copy is visible through all of them.
     */
    private Map wires = new HashMap();
    private String contentTypeId = "";
    /**
     * Holds the content type property ids that canWireTo requires as keys in the caller's
     * properties. Only addWiring fills it.
     */
    private Set supportedContentTypeProperties = new HashSet();
    /**
     * Popup size and scroll only matter on the root of a clone chain; the accessors below redirect
     * to that root.
     */
    private Point popupWindowSize;
    private Point popupScroll;
    // this is used by applied uris
    private FragmentInstanceData originalInstanceData = null;
    
        /**
         * Key under which the input job's result is stored. Both the qualifier and the local name
         * are the class name plus ".inputjobresult".
         */
        public static final QualifiedName INPUT_JOB_RESULT =
            new QualifiedName(FragmentInstanceData.class.getName()+".inputjobresult",
                              FragmentInstanceData.class.getName()+".inputjobresult");

    public static final String ACTION_TYPE = "actionType"; //$NON-NLS-1$
    public static final String CONTEXT_PREF_ID = "contextPrefId"; //$NON-NLS-1$
    public static final String WIRE = "wire"; //$NON-NLS-1$
    public static final String CONTEXT_DATA = "contextData"; //$NON-NLS-1$
    public static final String FRAGMENT_INSTANCE = "fragmentInstance"; //$NON-NLS-1$
    public static final String PALLETE_ITEM_ID = "palleteItemId"; //$NON-NLS-1$
    public static final String POPUP_WINDOW = "popupWindow"; //$NON-NLS-1$
    public static final String WIDTH = "width"; //$NON-NLS-1$
    public static final String HEIGHT = "height"; //$NON-NLS-1$
    public static final String SCROLLX = "scrollX"; //$NON-NLS-1$
    public static final String SCROLLY = "scrollY"; //$NON-NLS-1$

    /**
     * Starts from the item's default action type and from deep copies of its preferences, so later
     * edits here do not change the item's own preference objects. Title stays null, so getTitle
     * falls back to the item's title.
     */
    public FragmentInstanceData(IPalleteItem item) {
        this.actionType = item.getDefaultActionType();
        this.palleteItemId = item.getID();
        this.item = item;
        prefs = clonePrefs(item.getPreferences());
    }

    // for cloning
    protected FragmentInstanceData() {
    }

    @Override
    public FragmentInstanceData clone() {
        // The copy gets a derived id: "tool1" becomes "tool1.applied", and a null id becomes
        // "null.applied". Preferences are deep-copied, but wires and item are shared. managerUrl,
        // persist, the supported property set and the popup fields keep their defaults; popup
        // values are read from the source through originalInstanceData.
        FragmentInstanceData fid = new FragmentInstanceData();
        fid.title = title;
        fid.id = new StringBuilder(String.valueOf(id)).append(".applied").toString(); //$NON-NLS-1$
        fid.actionType = actionType;
        fid.palleteItemId = palleteItemId;
        fid.item = item;
        fid.wires = wires;
        fid.prefs = clonePrefs(prefs);
        fid.contentTypeId = contentTypeId;
        // Links the copy to its source so that getOriginalInstanceData can walk back to the root.
        fid.originalInstanceData = this;
        return fid;
    }

    public FragmentInstanceData createInstanceData() {
        return clone();
    }

    public FragmentInstanceData createInstanceDataWith(IFragmentPreference[] prefs) {
        FragmentInstanceData fid = clone();
        fid.prefs = clonePrefs(prefs);
        return fid;
    }

    public FragmentInstanceData createInstanceDataWith(Object input) {
        FragmentInstanceData fid = clone();
        // Applies the selection to the copy's own cloned preferences, leaving this instance
        // unchanged.
        GenericExecution.setPrefsFromSelection(fid, input);
        return fid;
    }

    public FragmentInstanceData createInstanceDataWith(IFragmentPreference[] prefs, Object input) {
        // Order matters here: the given prefs are cloned in first, and the selection is then
        // applied on top of them.
        FragmentInstanceData fid = createInstanceDataWith(prefs);
        GenericExecution.setPrefsFromSelection(fid, input);
        return fid;
    }

    public IActionDelegate createActionDelegate() {
        return GenericExecution.createDefaultActionDelegate(this);
    }

    public IAction createAction() {
        return GenericExecution.createDefaultAction(this);
    }

    
    /**
     * {@inheritDoc}
     */
    public IMemento toViewStateMemento() {
        // getItem looks up a missing item first; if it is still null, the call on it throws
        // NullPointerException. The same holds for getProvider and getInput.
        return getItem().toViewStateMemento(this);
    }

    public IPalleteProvider getProvider() {
        return getItem().getProvider();
    }

    public Object getInput() {
        return getItem().getInput(getPreferences());
    }

    /**
     * Deep copy that replaces each element with its own clone(). An empty array gives an empty
     * array; a null array or a null element throws NullPointerException.
     */
    public static IFragmentPreference[] clonePrefs(IFragmentPreference[] oPrefs) {
        IFragmentPreference[] nPrefs = new IFragmentPreference[oPrefs.length];
        for (int i = 0; i < oPrefs.length; i++) {
            nPrefs[i] = oPrefs[i].clone();
        }
        return nPrefs;
    }

    public FragmentInstanceData(Element element) {

        // DOM getAttribute returns "" for an absent attribute, so id, title and palleteItemId may
        // be empty strings rather than null.
        id = element.getAttribute("id");//$NON-NLS-1$
        title = element.getAttribute("title"); //$NON-NLS-1$
        palleteItemId = element.getAttribute(PALLETE_ITEM_ID);
        managerUrl = element.getAttribute("managerUrl"); //$NON-NLS-1$
        // An empty managerUrl is stored as null, so save and userControlAllowed treat it as unset.
        if (managerUrl != null && managerUrl.length() == 0) {
            managerUrl = null;
        }
        item = PalleteStore.getInstance().getPalleteItem(palleteItemId);
        // A missing item is only logged. The instance is still built, with an empty preference
        // array, and getItem retries the lookup later.
        if (item == null) {
            String[] args = {id};
            ToolboxLogger.get().log(Level.WARNING, "warn.missing.tool.for.action", args); //$NON-NLS-1$
        }
        // getElementsByTagName searches all descendants. When an element repeats, the last one
        // read wins.
        NodeList contextDatas = element.getElementsByTagName(CONTEXT_DATA);
        for (int j = 0; j < contextDatas.getLength(); j++) {
            Element contextData = (Element)contextDatas.item(j);
            NodeList popupWindows = contextData.getElementsByTagName(POPUP_WINDOW);
            for (int k = 0; k < popupWindows.getLength(); k++) {
                Element popupWindow = (Element)popupWindows.item(k);
                String w = popupWindow.getAttribute(WIDTH);
                String h = popupWindow.getAttribute(HEIGHT);               
                // A missing or empty width or height defaults to 300, and a missing scroll value
                // to 0. A non-numeric value throws NumberFormatException.
                int width = 300;
                int height = 300;
                if (w != null && !w.equals("")) { //$NON-NLS-1$
                    width = new Integer(w);
                }
                if (h != null && !h.equals("")) { //$NON-NLS-1$
                    height = new Integer(h);
                }
                popupWindowSize = new Point(width, height);
                w = popupWindow.getAttribute(SCROLLX);
                h = popupWindow.getAttribute(SCROLLY);
                int sx = 0;
                int sy = 0;    
                if (w != null && !w.equals("")) { //$NON-NLS-1$
                    sx = new Integer(w);
                }
                if (h != null && !h.equals("")) { //$NON-NLS-1$
                    sy = new Integer(h);
                }
                popupScroll = new Point(sx, sy); 
            }
            NodeList actionTypes = contextData.getElementsByTagName(ACTION_TYPE);
            for (int j1 = 0; j1 < actionTypes.getLength(); j1++) {
                Element actionTypeNode = (Element)actionTypes.item(j1);
                String value = actionTypeNode.getTextContent();
                // The text must be an integer code that PalleteActionType.fromInt accepts, the
                // same value that save writes from toInt.
                actionType = PalleteActionType.fromInt(new Integer(value).intValue());
            }
            // Read before the wires so that addWiring below receives this content type instead of
            // resetting it to the default "".
            NodeList contentTypesNode = contextData.getElementsByTagName(CONTENT_TYPE);
            for (int l = 0; l < contentTypesNode.getLength(); l++) {
                Element contentTypeNode = (Element)contentTypesNode.item(l);
                String contentType = contentTypeNode.getTextContent();
                contentTypeId =  contentType ;
            }
            NodeList wiresNode = contextData.getElementsByTagName(WIRE);
            for (int l = 0; l < wiresNode.getLength(); l++) {
                Element contentTypeNode = (Element)wiresNode.item(l);
                String cpid = contentTypeNode.getAttribute(CONTENT_TYPE_PROPERTY);
                String pid = contentTypeNode.getAttribute(PARAMETER_ID);
                wires.put(pid,cpid);
                // Also records the property id in supportedContentTypeProperties, which canWireTo
                // checks.
                addWiring(cpid,pid,contentTypeId);
            }
        }
        if (item != null) {
            IPalleteProvider provider = item.getProvider();
            NodeList prefss = element.getElementsByTagName("preferences"); //$NON-NLS-1$
            for (int j = 0; j < prefss.getLength(); j++) {
                Element prefsElement = (Element)prefss.item(j);
                NodeList prefsElementList = prefsElement.getElementsByTagName("preference"); //$NON-NLS-1$
                // Each preferences element replaces the whole array, so only the last one
                // survives. If there is none, prefs keeps its previous value, which here is null.
                // The item's provider builds each preference from its element.
                prefs = new IFragmentPreference[prefsElementList.getLength()];

                for (int k = 0; k < prefsElementList.getLength(); k++) {
                    Element prefElement = (Element)prefsElementList.item(k);
                    IFragmentPreference pref = provider.createPreference(prefElement);
                    prefs[k] = pref;
                }
            }
        } else {
            this.prefs = new IFragmentPreference[0];
        }
    }

    public PalleteActionType getDefaultActionType() {
        return actionType;
    }

    public void setActionType(PalleteActionType actionType) {
        this.actionType = actionType;
    }


    public IFragmentPreference[] getPreferences() {
        return prefs;
    }

    public void setPrefs(IFragmentPreference[] prefs) {
        this.prefs = clonePrefs(prefs);
    }

    public IPalleteItem getItem() {
        if (item == null) {
            // Lazy lookup by id. While the store has no such item, this repeats on every call and
            // returns null.
            item = PalleteStore.getInstance().getPalleteItem(getPalleteItemId());
        }
        return item;
    }

    public String getImageUrl() {
        if (getItem() == null) {
            return "";
        }
        return getItem().getImageUrl();
    }

    public String getProviderId() {
        if (getItem() != null) {
            return getItem().getProvider().getId();
        }
        return null;
    }

    public String getPalleteItemId() {
        return palleteItemId;
    }

    public String getTitle() {
        // Reads the item field directly, so it never triggers the lazy store lookup. A stored
        // title wins whenever it is non-null, even if it is empty.
        if (title == null && item != null) {
            return item.getTitle();
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        if (getItem() == null) {
            return "";
        }
        return getItem().getUrl();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public Map getWires() {
        return wires;
    }

    public String getContentType() {
        return contentTypeId;
    }

    /**
     * Overwrites any existing wire for the same parameter and replaces this instance's content
     * type with the given one.
     */
    public void addWiring(String contentTypePropertyId,String parameterId, String contentTypeId) {
        wires.put(parameterId,contentTypePropertyId);
        supportedContentTypeProperties.add(contentTypePropertyId);
        this.contentTypeId = contentTypeId;
    }
    /*
     * return true if every given content type id matches this content type
     * and all supported content type properties are keys of props.
     */
    public boolean canWireTo(String contentTypeIds[],Properties props) {
        // Every requested type must equal this instance's type, and an empty array passes.
        // Example: with type "mail", {"mail"} continues but {"mail","doc"} returns false.
        for (int i = 0; i < contentTypeIds.length ; i++) {
            String ctn = contentTypeIds[i];
            if (!this.contentTypeId.equals(ctn)) {
                return false;
            }
        }
        // A null properties object skips the property check entirely.
        if (props == null) return true; 

		for (Iterator it = supportedContentTypeProperties.iterator();it.hasNext();) {
            String pn = (String) it.next();
            if (!props.keySet().contains(pn)) {
                return false;
            }
        }
        return true;
    }

    public IMemento save(IMemento memento, boolean isAction) {
        // Returns the new child, not the given memento. Its attribute and tag names mirror the
        // Element constructor, so the result can be read back.
        IMemento childMemento = memento.createChild(FRAGMENT_INSTANCE);
        childMemento.putString("id", id); //$NON-NLS-1$
        childMemento.putString("title", title); //$NON-NLS-1$
        // managerUrl is written only when saving as an action.
        if (isAction && managerUrl != null && managerUrl.length() > 0) {
            childMemento.putString("managerUrl", managerUrl); //$NON-NLS-1$
        }
        childMemento.putString(PALLETE_ITEM_ID, palleteItemId);
        IMemento contextDataChildMemento = childMemento.createChild(CONTEXT_DATA);

        // The popupWindow element is written only once a size is set. Scroll is written only
        // together with a size.
        if (popupWindowSize != null) {
            IMemento popupWindowMemento = contextDataChildMemento.createChild(POPUP_WINDOW);
            popupWindowMemento.putString(WIDTH, String.valueOf(popupWindowSize.x));
            popupWindowMemento.putString(HEIGHT, String.valueOf(popupWindowSize.y));
            if (popupScroll != null) {
             popupWindowMemento.putString(SCROLLX, String.valueOf(popupScroll.x));
             popupWindowMemento.putString(SCROLLY, String.valueOf(popupScroll.y));
            }
        }
        IMemento actionTypeChildMemento = contextDataChildMemento.createChild(ACTION_TYPE);
        actionTypeChildMemento.putTextData(String.valueOf(actionType.toInt()));
        IMemento contextChildMemento = contextDataChildMemento.createChild(CONTENT_TYPE);
        contextChildMemento.putTextData(contentTypeId);
       
        // Writes one wire element per map entry, in HashMap iteration order.
        for (Iterator it = wires.keySet().iterator(); it.hasNext(); ) {
        	String param_id = (String) it.next();
        	String ctp_id = (String) wires.get(param_id);
        	IMemento wireChildMemento = contextDataChildMemento.createChild(WIRE);
        	wireChildMemento.putString(CONTENT_TYPE_PROPERTY, ctp_id);
            wireChildMemento.putString(PARAMETER_ID, param_id);
        }
        
        IMemento prefsChildMemento = childMemento.createChild("preferences"); //$NON-NLS-1$
        for (int i = 0; i < prefs.length; i++) {
            // Null preference slots are skipped, so a reloaded instance can have fewer entries
            // than prefs.length.
            if (prefs[i] != null) {
                IMemento childPrefMemento = prefsChildMemento.createChild("preference"); //$NON-NLS-1$
                prefs[i].save(childPrefMemento);
            }
        }
        return childMemento;
       }


    public boolean userControlAllowed() {
        // Returns false only when the manager URL's scope is exactly "catalog.push". With no
        // manager URL, user control is allowed.
        if (managerUrl != null) {
            String scope = FragmentUtils.getScope(managerUrl);
            if (scope != null && scope.equals("catalog.push")) { //$NON-NLS-1$
                return false;
            }
        }
        return true;
    }

    public void setPersist(boolean b) {
        persist = b;
    }

    public boolean getPersist() {
        return persist;
    }

    public String getManagerUrl() {
        return managerUrl;
    }

    public void setManagerUrl(String managerUrl) {
        this.managerUrl = managerUrl;
    }
    
    private FragmentInstanceData getOriginalInstanceData() {
        // Follows the source links recursively: in a chain where A is cloned to B and B to C, C
        // resolves to A.
        if (originalInstanceData == null) {
            return this;
        }
        return originalInstanceData.getOriginalInstanceData();
    }

    public Point getPopupWindowSize() {
        return getOriginalInstanceData().popupWindowSize;
    }

    /**
     * Writes to the root instance, so the new size is seen through every clone of it.
     */
    public void setPopupWindowSize(Point popupWindowSize) {
        getOriginalInstanceData().popupWindowSize = popupWindowSize;
    }

    public Point getScroll() {
        return getOriginalInstanceData().popupScroll;
    }

    public void setScroll(Point popupScroll) {
        getOriginalInstanceData().popupScroll = popupScroll;
    }
    public Job getInputJob() {
        // Checks the item field, not getItem, so an item that has not been looked up yet yields
        // null even if the store has it.
        if (item != null) {
            return getItem().getInputJob(prefs);
        } else {
            return null;
        }
    }

}
