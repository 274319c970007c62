/*
 * Represents one navigation entry: either a page that can hold components and wires, or a label
 * that cannot, created only through the static factory methods. Each instance keeps child entries,
 * components, wires, navigation content, per-language titles and descriptions, a preference
 * manager and, for non-root entries, a layout created under a freshly generated reference. Adding
 * a component also registers its window id with that layout. Most mutators set the modified flag,
 * which only resetModified clears; the deleted flag is kept separately and leaves it untouched.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.IComponent;
import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreference;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPreferenceManager;
import com.ibm.rcp.ca.utils.internal.caapi.model.IWire;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;
import com.ibm.rcp.ca.utils.internal.caapi.util.NVPair;
import com.ibm.rcp.ca.utils.internal.caapi.util.TrackMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class Page   extends ListenerBase implements IPage {
	private static Logger logger =  Logger.getLogger( Page.class.getPackage().getName() );
	private static final String CLAZZ =  Page.class.getName();
	
   /**
    * Navigation element id fixed at construction: a generated unique id, a section id supplied by
    * the caller, or a fixed value for root pages; the id passed to a factory goes to objectId
    * instead.
    */
   private String navElemId = null;
   
   private String objectId = null;
   /**
    * True for pages and false for labels; addComponent and addWire refuse to add anything while it
    * is false.
    */
   private boolean isPage = false;
   private boolean isRoot = false;
   private boolean isDeleted = false;
   private boolean isModified = false;
   /**
    * Generated for non-root entries and used as the layout's id; it stays null for root pages
    * unless setLayoutEleRef is called.
    */
   private String layoutEleRef = null;
   private NVPair parentTreeRef = null;

   private final List childPages;
   private final List components;
   private final List wires;
   private final List navigationConent;

   /**
    * Keyed by language code; the getters and setters that take no code use
    * CAUtil.getCurrentLangCode().
    */
   private Map titles;
   private Map descriptions;

   private IPreferenceManager prefMan;
   private ILayout layout;
   
   
   /**
    * Private, so instances come only from the factories. Root entries get no layout, and so
    * addComponent skips window registration for them.
    */
   private Page(String aNavElemId, boolean aRoot) {
      logger.entering(CLAZZ, "Page", new Object[]{aNavElemId, Boolean.valueOf(aRoot) } );
      
      childPages = new ArrayList();
      components = new ArrayList();
      wires = new ArrayList();
      navigationConent = new ArrayList();
      titles = new TrackMap();
      descriptions =  new TrackMap();
      
      this.navElemId = aNavElemId;
      this.isRoot = aRoot;
      // Each entry gets its own preference manager over a new map, which is also where the page
      // alias is stored.
      prefMan = new PreferenceManager(new HashMap());
      if (!aRoot){
    	  // The same generated id becomes both layoutEleRef and the layout's id, tying the two
    	  // together.
    	  layoutEleRef = CAUtil.createUniqueId();
	      layout = new Layout(layoutEleRef);
      }
      
      logger.exiting(CLAZZ, "Page");

   }

   public static Page newRootPage(String aNavElemId) {
      logger.entering(CLAZZ, "newRootPage", new Object[]{ aNavElemId } );

      // Root pages use a fixed navigation id rather than a generated one; the caller's argument
      // becomes the object id.
      Page aPage = new Page("TMP_10000", true);
      // setId also sets the modified flag, so an entry from any factory starts out modified unless
      // the given id is null.
      aPage.setId(aNavElemId);
      aPage.isPage = true;
      
      logger.exiting(CLAZZ, "newRootPage", aPage);

      return aPage;
   }

   public static Page newPage(String aNavElemId) {
      logger.entering(CLAZZ, "newPage", new Object[]{ aNavElemId } );

      Page aPage = new Page(CAUtil.createUniqueId(), false);
      aPage.setId(aNavElemId);
      aPage.isPage = true;
      
      logger.exiting(CLAZZ, "newPage", aPage);

      return aPage;
   }

   public static Page newPage(String aNavSectionId, String aNavElemId) {
      logger.entering(CLAZZ, "newPage", new Object[]{ aNavSectionId, aNavElemId } );

      // The caller's section id becomes the navigation element id in place of a generated one.
      Page aPage = new Page(aNavSectionId, false);
      aPage.setId(aNavElemId);
      aPage.isPage = true;
      
      logger.exiting(CLAZZ, "newPage", aPage);

      return aPage;
   }

   public static Page newLabel(String aNavElemId) {
      logger.entering(CLAZZ, "newLabel", new Object[]{ aNavElemId } );

      Page aPage = new Page(CAUtil.createUniqueId(), false);
      aPage.setId(aNavElemId);
      // Labels differ from pages built by the matching newPage factory only in this flag.
      aPage.isPage = false;
      
      logger.exiting(CLAZZ, "newLabel", aPage);

      return aPage;
   }

   public static Page newLabel(String aNavSectionId, String aNavElemId) {
      logger.entering(CLAZZ, "newLabel", new Object[]{ aNavSectionId, aNavElemId } );

      Page aPage = new Page(aNavSectionId, false);
      aPage.setId(aNavElemId);
      aPage.isPage = false;
      
      logger.exiting(CLAZZ, "newLabel", aPage);

      return aPage;
   }

   public boolean isPage() {
      logger.exiting(CLAZZ, "isPage", Boolean.valueOf(isPage));
      
      return isPage;
   }

   public boolean isRoot() {
      logger.exiting(CLAZZ, "isRoot", Boolean.valueOf(isRoot));

      return isRoot;
   }

   public boolean isDeleted() {
      logger.exiting(CLAZZ, "isDeleted", Boolean.valueOf(isDeleted));
      
      return isDeleted;
   }

   public boolean isModified() {
      logger.exiting(CLAZZ, "isModified", Boolean.valueOf(isModified));
      
      return isModified;
   }

   public boolean setDeletedFlag(boolean aDeleted) {
      logger.entering(CLAZZ, "setDeletedFlag", new Object[]{ Boolean.valueOf(aDeleted) } );

      // Returns the value just stored; the modified flag keeps whatever value it had.
      isDeleted = aDeleted;

      logger.exiting(CLAZZ, "setDeletedFlag", Boolean.valueOf(isDeleted));

      return isDeleted;
   }

   public ILayout getLayout() {
      logger.exiting(CLAZZ, "getLayout", layout);
      return layout;
   }

   public void setLayout(ILayout aLayout) {
      logger.entering(CLAZZ, "setLayout", new Object[]{aLayout});

      // layoutEleRef is not changed to match the new layout's id.
      layout = aLayout;
      isModified = true;

      logger.exiting(CLAZZ, "setLayout");
   }

   public String getDescription() {
      String currentLangCode = CAUtil.getCurrentLangCode();
      
      return getDescription(currentLangCode);
   }

   public String getDescription(String aLangCode) {
      logger.entering(CLAZZ, "getDescription", new Object[]{ aLangCode });

      // Yields null when no description is stored for that language code.
      String result = (String) descriptions.get(aLangCode);

      logger.exiting(CLAZZ, "getDescription", result);
      
      return result;
   }

   public String getId() {
      logger.exiting(CLAZZ, "getId", objectId);
      return objectId;
   }

   public void setId(String aPageId) {
      logger.entering(CLAZZ, "setId", new Object[]{ aPageId } );

      // A null id is ignored: objectId and the modified flag keep their previous values.
      if (aPageId == null) {
         logger.finest("pageId cannot be null");
         logger.exiting(CLAZZ, "setId");

         return;
      }
      
      isModified = true;
      objectId = aPageId;
      
      logger.exiting(CLAZZ, "setId");
   }

   public String getLayoutEleRef() {
      logger.exiting(CLAZZ, "getLayoutEleRef", layoutEleRef);
      return layoutEleRef;
   }

   public String getPageAlias() {
      logger.entering(CLAZZ, "getPageAlias");
      String result = "";
      // The alias is kept in the preference manager under this key; with no such preference the
      // result is the empty string, otherwise the preference's first value.
      IPreference pref = prefMan.getPreference("com.ibm.rcp.alias");
      if (pref != null) {
         result = pref.getFirstValue();
         logger.exiting(CLAZZ, "getPageAlias", result);

         return result;
      }

      logger.exiting(CLAZZ, "getPageAlias", result);
      return result;
   }

   public String getTitle() {
      String currentLangCode = CAUtil.getCurrentLangCode();

      return getTitle(currentLangCode);
   }

   public String getTitle(String aLangCode) {
      logger.entering(CLAZZ, "getTitle", new Object[]{ aLangCode } );

      // Yields null when no title is stored for that language code.
      String result = (String) titles.get(aLangCode);
      
      logger.exiting(CLAZZ, "getTitle", result);

      return result;
	}

	public List getWires() {
		logger.exiting(CLAZZ, "getWires", wires);
		// Returns the live list, so wires added or removed through it do not set the modified
		// flag.
		return wires;
	}

	public void setDescription(String aNewDescription) {
      logger.entering(CLAZZ, "setDescription", new Object[]{aNewDescription});

      String currentLangCode = CAUtil.getCurrentLangCode();
      
      setDescription(currentLangCode, aNewDescription);
      isModified = true;

      logger.exiting(CLAZZ, "setDescription");
   }

   public void setDescription(String aLangCode, String aNewDescription) {
      logger.entering(CLAZZ, "setDescription", new Object[]{ aLangCode, aNewDescription } );

      // Stored per language code; a later call with the same code replaces the earlier text.
      descriptions.put(aLangCode, aNewDescription);
      isModified = true;

      logger.exiting(CLAZZ, "setDescription");
   }

   public void setTitle(String aNewTitle) {
      logger.entering(CLAZZ, "setTitle", new Object[]{aNewTitle});

      String currentLangCode = CAUtil.getCurrentLangCode();
      
      setTitle(currentLangCode, aNewTitle);
      isModified = true;

      logger.exiting(CLAZZ, "setTitle");
   }

   public void setTitle(String aLangCode, String aNewTitle) {
      logger.entering(CLAZZ, "setTitle", new Object[]{ aLangCode, aNewTitle } );

      titles.put(aLangCode, aNewTitle);
      isModified = true;

      logger.exiting(CLAZZ, "setTitle");
   }

   public boolean addChildPage(IPage aChildPage) {
      logger.entering(CLAZZ, "addChildPage", new Object[]{aChildPage});

      // Only direct self-reference is rejected; deeper cycles are not checked, and the same child
      // can be added twice since the list accepts repeats.
      if (this == aChildPage) {
         logger.finest("Cannot add page as a child of itself");
         logger.exiting(CLAZZ, "addChildPage", Boolean.FALSE);

         return false;
      }
      
      // ArrayList.add returns true, so an add that gets past the self check always marks the page
      // modified.
      boolean result = childPages.add(aChildPage);
      if (result) {
          isModified = true;
      }

      logger.exiting(CLAZZ, "addChildPage", Boolean.valueOf(result));

      return result;
   }

   public boolean removeChildPage(IPage aChildPage) {
      logger.entering(CLAZZ, "removeChildPage", new Object[]{aChildPage});

      if (this == aChildPage) {
         logger.exiting(CLAZZ, "removeChildPage", Boolean.FALSE);
         
         return false;
      }
      
      // Removes the first element equal to the argument, as decided by the child's equals.
      boolean result = childPages.remove(aChildPage);
      if (result) {
         isModified = true;
      }

      logger.exiting(CLAZZ, "removeChildPage", Boolean.valueOf(result));

      return result;
   }

   public List getChildPages() {
      logger.exiting(CLAZZ, "getChildPages", childPages);
      // Returns the live list; changes made through it do not set the modified flag.
      return childPages;
   }

   public boolean hasChildPages() {
      boolean result = !childPages.isEmpty();
      logger.exiting(CLAZZ, "hasChildPages", Boolean.valueOf(result));

      return result;
   }

   public void setLayoutEleRef(String aLayoutEleRef) {
      logger.entering(CLAZZ, "setLayoutEleRef", new Object[]{ aLayoutEleRef } );

      layoutEleRef = aLayoutEleRef;
      // Only the stored reference changes; the id of the existing layout stays the same.
      isModified = true;

      logger.exiting(CLAZZ, "setLayoutEleRef");
   }

   public void addNavigationConent(NVPair aNavigationContent) {
      logger.entering(CLAZZ, "addNavigationConent", new Object[]{aNavigationContent});

      // Entries are appended in call order and repeats are kept.
      navigationConent.add(aNavigationContent);
      isModified = true;

      logger.exiting(CLAZZ, "addNavigationConent");
   }

   public List getNavigationContent() {
      logger.exiting(CLAZZ, "getNavigationContent", navigationConent);
      return navigationConent;
   }

   public NVPair getParentTreeRef() {
      logger.exiting(CLAZZ, "getParentTreeRef", parentTreeRef);
      return parentTreeRef;
   }

   public void setParentTreeRef(NVPair aParentTreeRef) {
      logger.entering(CLAZZ, "setParentTreeRef", new Object[]{aParentTreeRef});

      parentTreeRef = aParentTreeRef;
      isModified = true;

      logger.exiting(CLAZZ, "setParentTreeRef");
   }

   public boolean addComponent(IComponent aComponent) {
	   logger.entering(CLAZZ, "addComponent");
      boolean success = true;
      
      // Checks run in order, label, then null, then an equal component already present, and the
      // first failing check stops the add.
      if (!isPage) {
         logger.finest("Components can only be added to pages.");
         success = false;
      } else if (aComponent == null) {
		 logger.finest("Component is null.");
         success = false;
      } else if (components.contains(aComponent)) {
         logger.finest("Component already present.");
         success = false;
      }

      if (success) {
         boolean result = components.add(aComponent);
         if (result) {
            // getTitle() looks up the title for the current language, so this message can show
            // null.
            logger.finest("Component added, this page (" + getTitle() + " now has " + components.size() + "components.");
            IComponent component =  aComponent;
            // Each added component also registers its window id with the layout, when the page has
            // one. A later component with the same window id replaces that window rather than adding a second.
            if (layout != null) {
               // Root pages have no layout, so for them this step is skipped and only the
               // component list grows.
               layout.addWindow(component.getWindowId());
            }
            isModified = true;
			logger.exiting(CLAZZ, "addComponent", Boolean.valueOf(result));
			
            return result;
         }
      }

		logger.exiting(CLAZZ, "addComponent", Boolean.valueOf(false));
		
      return false;
   }

   public boolean removeComponent(IComponent aComponent) {
      logger.entering(CLAZZ, "removeComponent", new Object[]{aComponent});

      // Only the component list changes; the window that addComponent registered in the layout
      // stays there.
      boolean result = components.remove(aComponent);
      if (result) {
         isModified = true;
      }

      logger.exiting(CLAZZ, "removeComponent", Boolean.valueOf(result));

      return result;
   }

   public List getComponents() {
      // Read-only view over the live list: callers see later additions but any write through the
      // view fails.
      List answer = Collections.unmodifiableList(components);

      logger.exiting(CLAZZ, "getComponents", answer);

      return answer;
   }

   public boolean addWire(IWire aWire) {
      logger.entering(CLAZZ, "addWire", new Object[]{aWire});

      // Labels and null wires are refused; duplicate wires are accepted, since only the list's add
      // is used.
      if ((!isPage) || (aWire == null)) {
         logger.exiting(CLAZZ, "addWire", Boolean.FALSE);
         
         return false;
      }

      boolean answer = wires.add(aWire);

      if (answer) {
         isModified = true;
      }

      logger.exiting(CLAZZ, "addWire", Boolean.valueOf(answer));

      return answer;
   }

   public boolean removeWire(IWire aWire) {
      logger.entering(CLAZZ, "removeWire", new Object[]{aWire});

      boolean result = wires.remove(aWire);
      if (result) {
         isModified = true;
      }

      logger.exiting(CLAZZ, "removeWire", Boolean.valueOf(result));

      return result;
   }

   public IPreferenceManager getPreferenceManager() {
      logger.exiting(CLAZZ, "getPreferenceManager", prefMan);
      return prefMan;
   }

   public Map getUnmodifiableTitles() {
      // The view follows later setTitle calls but rejects writes; the description view below works
      // the same way.
      Map map = Collections.unmodifiableMap(titles);

      logger.exiting(CLAZZ, "getUnmodifiableTitles", map);

      return map;
   }

   public Map getUnmodifiableDescriptions() {
      Map map = Collections.unmodifiableMap(descriptions);

      logger.exiting(CLAZZ, "getUnmodifiableDescriptions", map);

      return map;
   }

   public boolean hasComponents() {
      boolean result = !components.isEmpty();

      logger.exiting(CLAZZ, "hasComponents", Boolean.valueOf(result));

      return result;
   }
   
   public String getNavElemId() {
       logger.exiting(CLAZZ, "getNavElemId", navElemId);
       return navElemId;
    }

   public void setNavElemId(String navElemId) {
      logger.entering(CLAZZ, "setNavElemId", new Object[]{ navElemId } );

      this.navElemId = navElemId;
      isModified = true;

      logger.exiting(CLAZZ, "enclosing_method");
   }

   public boolean isLabel() {
      // A label is any entry whose page flag is false, so this is always the inverse of isPage.
      boolean result = !isPage();

      logger.exiting(CLAZZ, "isLabel", Boolean.valueOf(result));

      return result;
   }

   public void setPageAlias(String alias) {
      logger.entering(CLAZZ, "setPageAlias", new Object[]{ alias } );

      // Unlike the other setters, this one leaves the modified flag unchanged.
      prefMan.setPreference("com.ibm.rcp.alias", alias);

      logger.exiting(CLAZZ, "enclosing_method");
   }

   public boolean hasWires() {
      boolean result = !wires.isEmpty();

      logger.exiting(CLAZZ, "hasWires", Boolean.valueOf(result));

      return result;
   }

	public IPage createCopy() {
		return null;
	}

	public boolean resetModified() {
		logger.entering(CLAZZ, "resetModified");
		// The method always returns false, the value it has just stored.
		this.isModified = false;
		logger.exiting(CLAZZ, "resetModified", Boolean.valueOf(this.isModified));

		return this.isModified;
	}

}
