package com.ibm.rcp.toolbox.internal.action;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.WidgetPreference;
import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;
import com.ibm.rcp.toolbox.internal.management.FragmentManagement;
import com.ibm.rcp.toolbox.internal.stores.PalleteStore;
import com.ibm.rcp.toolbox.internal.util.FragmentUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A configured instance of a palette Widget. It holds preferences, action type, wires and content
 * type, is restored from a DOM element and is saved to a memento.
 */
public class FragmentInstanceData {
    private static final String PARAMETER_ID = "parameterID"; //$NON-NLS-1$
	private static final String CONTENT_TYPE_PROPERTY = "contentTypePropertyId"; //$NON-NLS-1$
	private static final String CONTENT_TYPE = "contentTypeId"; //$NON-NLS-1$
	private WidgetPreference[] prefs;
	private String title;
	private WidgetActionType actionType;
	private String id;
	private String managerUrl;
	private String widgetId;
	private Widget item;
	/**
	 * Nothing in this class changes this value, so getPersist always returns true.
	 */
	private boolean persist = true;
	private String palleteItemId;
	private java.util.Map wires = new HashMap();
	private String contentTypeId = ""; //$NON-NLS-1$
	private Set supportedContentTypeProperties = new HashSet();
	// Popup Window placement/size information
	private Point popupWindowSize;
	private Point popupScroll;
	
	/**
	 * Set only on clones. Popup size and scroll are read and written on the root of this chain, so
	 * every clone shares them with the instance it came from.
	 */
	private FragmentInstanceData originalInstanceData = null;

	public static final QualifiedName INPUT_JOB_RESULT = new QualifiedName(
			FragmentInstanceData.class.getName() + ".inputjobresult", //$NON-NLS-1$
			FragmentInstanceData.class.getName() + ".inputjobresult"); //$NON-NLS-1$
	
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
	

	public FragmentInstanceData(Widget item) {
		this.actionType = item.getDefaultActionType();
		this.palleteItemId = item.getID();
		this.item = item;
		this.prefs = clonePrefs(item.getPreferences());
		// This step needs palleteItemId, so it must follow the assignment above.
		setDefaultID();
	}

	private FragmentInstanceData() {
		// nothing
	}

	/**
	 * The id gets ".applied" appended, so "a.7" becomes "a.7.applied". The wires map is shared
	 * with this instance, while preferences are deep-copied. managerUrl, widgetId and the popup
	 * fields are not copied.
	 */
	public FragmentInstanceData clone() {
		FragmentInstanceData result = new FragmentInstanceData();
		result.title = this.title;
		result.id = this.id + ".applied"; //$NON-NLS-1$
		result.actionType = this.actionType;
		result.palleteItemId = this.palleteItemId;
		result.item = this.item;
		result.wires = this.wires;
		result.supportedContentTypeProperties = this.supportedContentTypeProperties;
		result.prefs = clonePrefs(this.prefs);
		result.contentTypeId = this.contentTypeId;
		result.originalInstanceData = this;
		return result;
	}

	public void setDefaultID() {
		final Random generator = new Random();
		final int randomID = Math.abs(generator.nextInt());
		// For palette id "p" and random value 42 the id is "com.ibm.rcp.toolbox.config.p.42". A
		// null palette id appears as "null".
		this.id = "com.ibm.rcp.toolbox.config." + palleteItemId + "." + randomID; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Creates a configured instance of the Fragment.
	 * @return A configured instance of the Fragment.
	 */
	public FragmentInstanceData createInstanceData() {
		return this.clone();
	}

	/**
	 * Creates a configured instance of the Fragment using the supplied context.
	 * @param context The context from which the information for the configuration
	 * of the instance is to be taken.
	 * @return A configured instance of the Fragment.
	 */
	public FragmentInstanceData createInstanceDataWith(Object context) {
		FragmentInstanceData result = this.clone();
		GenericExecution.setPrefsFromSelection(result, context);
		return result;
	}

	/**
	 * Get the Fragement provider for this instance.
	 * @return The fragment provider for this instance.
	 */
	public WidgetProvider getProvider() {
		return this.getItem().getProvider();
	}
	
	/**
	 * Compute and return the input data for this Fragment instance.
	 * @return The input data for this Fragment instance.
	 */
	public final Object getInput() {
		// Transforms run on the preferences before the item reads them. Swapping these two calls
		// would feed untransformed values to getInput.
		GenericExecution.performTransforms(this.getPreferences());
		return this.getItem().getInput(this.getPreferences());
	}
	
	/**
	 * Never returns null, since null input yields an empty array. Each element is cloned, so edits
	 * to the result do not reach the source, and every element must be non-null.
	 */
	public static WidgetPreference[] clonePrefs(WidgetPreference[] others) {
		if (others != null) {
			WidgetPreference[] res = new WidgetPreference[others.length];
			for (int i = 0; i < others.length; i++) {
				res[i] = others[i].clone();
			}
			return res;
		} else
			return new WidgetPreference[0];
	}

	/**
	 * DOM getAttribute returns "" for a missing attribute. A missing title therefore stays "", and
	 * getTitle will not fall back to the item's title.
	 */
	public FragmentInstanceData(org.w3c.dom.Element data) {
		this.id = data.getAttribute("id"); //$NON-NLS-1$
		this.title = data.getAttribute("title"); //$NON-NLS-1$
		this.palleteItemId = data.getAttribute(PALLETE_ITEM_ID);
		this.managerUrl = data.getAttribute("managerUrl"); //$NON-NLS-1$
		this.widgetId = data.getAttribute("widgetId"); //$NON-NLS-1$
		// An empty managerUrl is stored as null, so userControlAllowed and save treat the instance
		// as having no manager.
		if (this.managerUrl != null && this.managerUrl.length() == 0)
			this.managerUrl = null;
		this.item = PalleteStore.getInstance().getPalleteItem(palleteItemId);
		// Log a warning if an Action was created for a non-existant Fragment.
		// The Action will not work, so the user needs to know about it.
		if (this.item == null) {
			ToolboxLogger.get().log(Level.WARNING, "warn.missing.tool.for.action", new String[] { id });
		}
		
		// getElementsByTagName matches all descendants, not just direct children.
		NodeList contextpropertyNodes = data.getElementsByTagName(CONTEXT_DATA);
		for (int j = 0; j < contextpropertyNodes.getLength(); j++) {
			org.w3c.dom.Element ce = (org.w3c.dom.Element) contextpropertyNodes.item(j);
			NodeList servicerefs = ce.getElementsByTagName(POPUP_WINDOW);
			for (int k = 0; k < servicerefs.getLength(); k++) {
				org.w3c.dom.Element contextPropertyServiceElement = (org.w3c.dom.Element) servicerefs.item(k);
				String widthString = contextPropertyServiceElement.getAttribute(WIDTH);
				String heightString = contextPropertyServiceElement.getAttribute(HEIGHT);
				// Missing width or height defaults to 300. A non-numeric value throws
				// NumberFormatException out of the constructor. With several popupWindow elements,
				// the last one wins.
				int x = 300, y = 300;
				if (widthString != null && !widthString.equals("")) { //$NON-NLS-1$
					x = new Integer(widthString).intValue();
				}
				if (heightString != null && !heightString.equals("")) { //$NON-NLS-1$
					y = new Integer(heightString).intValue();
				}
				this.popupWindowSize = new Point(x,y);
				// Scrolling coordinates
				String scrollXString = contextPropertyServiceElement.getAttribute(SCROLLX);
				String scrollYString = contextPropertyServiceElement.getAttribute(SCROLLY);
				x = 0;
				y = 0;
				if (scrollXString != null && !scrollXString.equals("")) { //$NON-NLS-1$
					x = new Integer(scrollXString).intValue();
				}
				if (scrollYString != null && !scrollYString.equals("")) { //$NON-NLS-1$
					y = new Integer(scrollYString).intValue();
				}
				this.popupScroll = new Point(x,y);
			}
			
			NodeList actionTypes = ce.getElementsByTagName(ACTION_TYPE); 
			if (actionTypes.getLength() > 0) {
				org.w3c.dom.Element actionType = (org.w3c.dom.Element) actionTypes.item(0);
				// Only the first actionType element is read, and its text must parse as an
				// integer.
				this.actionType = WidgetActionType.getActionType(new Integer(actionType.getTextContent()), this.item);
			}
			NodeList contentTypeData = ce.getElementsByTagName(CONTENT_TYPE); 
			// If several are present, the last one wins. It is read before the wires so that
			// addWiring below keeps the same content type.
			for (int i = 0; i < contentTypeData.getLength(); i++) {
				org.w3c.dom.Element contentTypeElement = (org.w3c.dom.Element) contentTypeData.item(i);
				this.contentTypeId = contentTypeElement.getTextContent();
			}
			NodeList wireDatas = ce.getElementsByTagName(WIRE); 
			for (int k = 0; k < wireDatas.getLength(); k++) {
				org.w3c.dom.Element wire = (org.w3c.dom.Element) wireDatas.item(k);
				String contentTypePropertyId = wire.getAttribute(CONTENT_TYPE_PROPERTY);
				String parameterID = wire.getAttribute(PARAMETER_ID);
				this.wires.put(parameterID,contentTypePropertyId);
				this.addWiring(contentTypePropertyId, parameterID, this.contentTypeId);			
			}
		}
		// Preferences can only be built through the item's provider. Without an item the instance
		// gets an empty preference array.
		if (item != null) {
			WidgetProvider provider = this.item.getProvider();
			NodeList prefsDatas = data.getElementsByTagName("preferences"); //$NON-NLS-1$
			// It may be possible to have more that one preferences element. This case should be handled
			// as if the union of the elements were declared within a single preferences element.  The
			// structure of the underlying data to be represented does not allow a reasonable merging
			// of the preferences, though. The prfs data will only contain the values for the last
			// preferences element after running the loop below.
			for (int j = 0; j < prefsDatas.getLength(); j++) {
				org.w3c.dom.Element fragmentPrefsSet = (org.w3c.dom.Element) prefsDatas.item(j);
	
				NodeList prefDatas = fragmentPrefsSet.getElementsByTagName("preference"); //$NON-NLS-1$
				prefs = new WidgetPreference[prefDatas.getLength()];
				for (int i = 0; i < prefDatas.getLength(); i++) {
					org.w3c.dom.Element contextPropertyServiceElement = (org.w3c.dom.Element) prefDatas.item(i);
					WidgetPreference pref = provider.createWidgetPreference(contextPropertyServiceElement);
					prefs[i] = pref;
				}
			}
		} else {
			prefs = new WidgetPreference[0];
		}
		
	}

	/**
	 * Get the default action type of the associated fragment.
	 * @return The default action type.
	 */
	public WidgetActionType getDefaultActionType() {
		return this.actionType;
	}
	
	/**
	 * Set the action type for this instance.
	 * @param actionType The new actionType.
	 */
	public void setActionType(WidgetActionType actionType) {
		this.actionType = actionType;
	}
	
	/**
	 * Get the preferences for the fragment instance.
	 * @return The preferences for the fragment instance.
	 */
	public WidgetPreference[] getPreferences() {
		return this.prefs;
	}

	/**
	 * Set the values for the preferences for the fragment instance.
	 * @param prefs The preferences for the fragment instance.
	 */
	public void setPrefs(WidgetPreference[] prefs) {
		this.prefs = clonePrefs(prefs);
	}

	/**
	 * Resolved lazily from the palette store. While the store has no such item, each call looks it
	 * up again and returns null.
	 */
	public Widget getItem() {
		if (this.item == null) {
			this.item = PalleteStore.getInstance().getPalleteItem(this.getPalleteItemId());
		}
		return this.item;
	}
	
	/**
	 * Gets the Fragment Provider id of the item
	 */
	public String getProviderId() {
		if (this.getItem()!= null) {			
			return this.getItem().getProvider().getId();
		}
		return null;
	}

	public String getPalleteItemId() {
		return this.palleteItemId;
	}

	/**
	 * An explicit title wins over the item's title. The result is null when neither exists.
	 */
	public String getTitle() {
		if (this.title == null) {
			if (this.item == null)
				return this.title;
			return this.item.getTitle();
		}
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getID() {
		return this.id;
	}

	/**
	 * Returns a map that provides access to the wires for this instance.
	 * @return A map whose keys are the parameter IDs for the wirings and 
	 * whose values are the context properties id's.
	 */
	public java.util.Map getWires() {
		return wires;
	}

	public String getContentType() {
		return this.contentTypeId;
	}
	
	/**
	 * Also replaces the instance's single content type, so the last call decides it for all wires.
	 */
	public void addWiring(String contextProperty, String fragmentParameter, String contentTypeId) {
		this.wires.put(fragmentParameter, contextProperty);
		this.supportedContentTypeProperties.add(contextProperty);
		this.contentTypeId = contentTypeId;
	}

	/**
	 * Check to see if this action may be used on contexts having all of the supplied keys and
	 * that are of all of the supplied types.
	 * @param contextTypes The types of the contexts that must be supported.
	 * @param contextKeys The keys of the contexts that must be supported.  If the value is null, 
	 * this indicates that all keys may be supported.
	 * @return True if the action may be used over contexts having a key in the contextKeys.
	 */
	public boolean canWireTo(String[] contextTypes, java.util.Properties contextKeys) {
		for (int i = 0; i < contextTypes.length; i++) {
			String contentType = contextTypes[i];

			if (!contentTypeId.equals(contentType))
				return false;
		}

		if (contextKeys == null) {
			return true;
		}

		Iterator iterator = this.supportedContentTypeProperties.iterator();
		while (iterator.hasNext()) {
			String string = (String) iterator.next();
			if (!contextKeys.keySet().contains(string))
				return false;
		}
		return true;
	}

	/**
	 * Save the state of this fragment instance to a memento.
	 * @param parent The memento into which the data is to be saved.
	 * @param saveRemote Specifies whether information needed to reconstruct
	 * a remote fragment for which the fragment instance is defined should also
	 * be saved.
	 * @return The memento in which the data was saved.
	 */
	public IMemento save(IMemento parent, boolean saveRemote) {
			IMemento child = parent.createChild(FRAGMENT_INSTANCE);
			child.putString("id", this.id); //$NON-NLS-1$
			child.putString("title", this.title); //$NON-NLS-1$
			// managerUrl and widgetId are written only when saveRemote is true and they are
			// non-empty.
			if (saveRemote && managerUrl != null && managerUrl.length() > 0) {
				child.putString("managerUrl",managerUrl); //$NON-NLS-1$
			} if (saveRemote && widgetId != null && widgetId.length() > 0) {
				child.putString("widgetId", this.widgetId); //$NON-NLS-1$
			}
			child.putString(PALLETE_ITEM_ID, this.palleteItemId); 
			IMemento act = child.createChild(CONTEXT_DATA);
			if (this.popupWindowSize != null) {
				IMemento act2 = act.createChild(POPUP_WINDOW);
				act2.putString(WIDTH, new StringBuilder().append(this.popupWindowSize.x).toString());
				act2.putString(HEIGHT, new StringBuilder().append(this.popupWindowSize.y).toString());
				if (this.popupScroll != null) {
					act2.putString(SCROLLX, new StringBuilder().append(this.popupScroll.x).toString());
					act2.putString(SCROLLY, new StringBuilder().append(this.popupScroll.y).toString());				
				}
			}
			IMemento act3 = act.createChild(ACTION_TYPE);
			act3.putTextData(new StringBuilder().append(this.actionType.toInt()).toString());
			IMemento act4 = act.createChild(CONTENT_TYPE);
			act4.putTextData(this.contentTypeId);
			for (Iterator iter = wires.keySet().iterator(); iter.hasNext();) {
				String fragmentParameter = (String) iter.next();
				String contextProperty = (String) wires.get(fragmentParameter);
				IMemento act6 = act.createChild(WIRE);
				act6.putString(CONTENT_TYPE_PROPERTY, contextProperty);
				act6.putString(PARAMETER_ID, fragmentParameter);
			}
			FragmentUtils.savePrefs(child, prefs);
			return child;
	}

	/**
	 * EDIT and REMOVE are denied when the manager's scope is "catalog.push" or "user.catalog". Any
	 * other action, a null managerUrl or a null scope is allowed. action must be non-null.
	 */
	public boolean userControlAllowed(String action) {
		if (managerUrl != null) {
			String scope = FragmentManagement.getWidgetManagementUtil().getScope(managerUrl);
			if (action.equals("EDIT")) { //$NON-NLS-1$
				if (scope != null && (scope.equals("catalog.push") || scope.equals("user.catalog"))) //$NON-NLS-1$ //$NON-NLS-2$
					return false;
			} else if (action.equals("REMOVE")) { //$NON-NLS-1$
				if (scope != null && (scope.equals("catalog.push") || scope.equals("user.catalog"))) //$NON-NLS-1$ //$NON-NLS-2$
					return false;				
			}
		}
		return true;
	}
	
	public boolean getPersist() {
		return this.persist;
	}
	
	public String getManagerUrl() {
		return managerUrl;
	}
	
	public void setManagerUrl(String url) {
		this.managerUrl = url;
	}
	
	public String getWidgetId () {
		return this.widgetId;
	}
	
	public void setWidgetId(String id) {
		this.widgetId = id;
	}
	
	/**
	 * Recurses to the root of the clone chain, returning this instance when it was not cloned.
	 */
	private FragmentInstanceData getOriginalInstanceData() {
		if (originalInstanceData == null)
			return this;
		else
			return originalInstanceData.getOriginalInstanceData();
	}
	
	public Point getPopupWindowSize() {
		return getOriginalInstanceData().popupWindowSize;
	}
	
	public void setPopupWindowSize(Point size) {
		getOriginalInstanceData().popupWindowSize = size;
	}
	
	public Point getScroll () { 
		return getOriginalInstanceData().popupScroll;
	}
	
	public void setScroll (Point scroll) {
		getOriginalInstanceData().popupScroll = scroll;
	}
	
    /**
     * Exposes the instance's data as a Map through getAdapter. The input is computed eagerly in
     * the constructor, so building one runs the preference transforms.
     */
    private static final class FIDSelection implements ISelection, IAdaptable {
        Map dataMap = new HashMap();

        public FIDSelection(FragmentInstanceData fid, ISelection sel) {
        
        WidgetPreference[] wp = fid.getPreferences();
        Properties prefs = new Properties();
        // Properties rejects null keys and values, so every preference needs a non-null name and
        // value.
        for (int i=0; i<wp.length; i++) {
        	prefs.put(wp[i].getName(), wp[i].getValue());
        }
        dataMap.put("data.input", //$NON-NLS-1$
                fid.getInput());
        dataMap.put("data.preferences", prefs); //$NON-NLS-1$
         dataMap.put("selection.object", //$NON-NLS-1$
                sel);
         dataMap.put("data.actionType", new Integer(fid.getDefaultActionType().toInt())); //$NON-NLS-1$
         dataMap.put("data.wires", fid.getWires()); //$NON-NLS-1$
        }

        /**
         * Always reports non-empty, even when the wrapped selection is null.
         */
        public boolean isEmpty() {
            return false;
        }

        public Object getAdapter(Class adapter) {
            // Map is the only supported adapter; every other type gets null.
            if (adapter.equals(Map.class)) {
                return dataMap;
            } else {
                return null;
            }
        }
    }
	
	/**
	 * Get a selection that provides the information required by a Fragment Action.  This
	 * is different from the supplied selection in that the selection returned represents
	 * the data associated with the instance that generated the current one. 
	 * @return A selection value that provides the information required by a Fragment Action.
	 * @param selection The selection for the fragment instance the action of which is to be performed.
	 */
	public ISelection getAsSelection(ISelection selection) {
		// Each call builds a new selection and recomputes the input.
		return new FIDSelection(this, selection);
	}
}
