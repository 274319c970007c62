/*
 * Models a page layout as a tree of containers whose leaves hold windows keyed by window id. A
 * layout starts with a root container, either a new column-oriented one or one passed in.
 * addContainer appends to a flat list and also makes that container the root. addWindow walks from
 * the root down the first child at each level and puts a new window into the container it reaches.
 * Root and container changes raise the modified flag, which stays set until
 * setModifiedFlag(false); the deleted flag is set only by its own setter.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class Layout implements ILayout {
   /**
    * Messages go to the logger named after the package, which the Layout, Container and Window
    * code all share.
    */
   private static Logger logger = Logger.getLogger(Layout.class.getPackage().getName());
   private static final String CLAZZ = Layout.class.getName();

   private IContainer rootContainer;
   private String id;
   /**
    * Every container passed to addContainer, in call order; neither constructor puts the root in
    * this list.
    */
   private List containers;
   private boolean isDeleted;
   private boolean isModified;

	public Layout(String aLayoutId) {
		logger.entering(CLAZZ, "Layout", new Object[]{aLayoutId});
		
		// These defaults are overwritten just below, so after construction id is the argument, the
		// root is set and the list is empty.
		rootContainer = null;
		 id = null;
		 containers = null;
		 isDeleted = false;
		 isModified = false;
		
	      id = aLayoutId;
	      // Container is an inner class, so it can be built here because the enclosing Layout
	      // already exists; this root has no children, so windows added later land directly in it.
	      rootContainer = new Container("SimpleContainer", "column");
	      containers = new ArrayList();
	      
	      logger.exiting(CLAZZ, "Layout");
	}
	
	
	/**
	 * The given container becomes the root, which addWindow fills.
	 */
	public Layout(String aLayoutId, IContainer containerInfo) {
		logger.entering(CLAZZ, "Layout", new Object[]{ aLayoutId, containerInfo });
		
	      rootContainer = null;
	      id = null;
	      containers = null;
	      isDeleted = false;
	      isModified = false;
	      
	      id = aLayoutId;
	      // addWindow needs a non-null root, because findEndContainer calls hasChildren on it.
	      rootContainer = containerInfo;
	      containers = new ArrayList();
	      
	      logger.exiting(CLAZZ, "Layout");

	}
	
	
	public String getId() {
		logger.exiting(CLAZZ, "getId", id);
		return id;
	}

	
	public IContainer getRootContainer() {
		logger.exiting(CLAZZ, "getRootContainer", rootContainer);
		return rootContainer;
	}
	
	 public void setRootContainer(ILayout.IContainer aRootContainer) {
		 logger.entering(CLAZZ, "setRootContainer", new Object[]{aRootContainer});
		 // Unlike addContainer, the new root is not recorded in the containers list.
		 this.rootContainer = aRootContainer;
		 setModifiedFlag(true);
		 logger.exiting(CLAZZ, "setRootContainer");
	 }

	
	public void addContainer(ILayout.IContainer aContainer) {
		logger.entering(CLAZZ, "addContainer", new Object[]{aContainer});
		
		// The list keeps every container added while the root is replaced each time; after adding
		// A then B, containers is [A, B] and the root is B.
		this.containers.add(aContainer);
		rootContainer = aContainer;
		setModifiedFlag(true);
		
		logger.exiting(CLAZZ, "addContainer");
	}
	
	public List getContainers() {
		logger.exiting(CLAZZ, "getContainers", containers);
		// Returns the live list, so changes made through it do not set the modified flag.
		return containers;
	}

	public boolean isDeleted() {
		logger.exiting(CLAZZ, "isDeleted", isDeleted);
		return isDeleted;
	}

	public boolean isModified() {
		logger.exiting(CLAZZ, "isModified", isModified);
		return isModified;
	}

   public void setDeletedFlag(boolean aDeleted) {
      logger.entering(CLAZZ, "setDeletedFlag", new Object[]{ Boolean.valueOf(aDeleted) } );

      // Marking a layout deleted does not mark it modified.
      isDeleted = aDeleted;
      
      logger.exiting(CLAZZ, "enclosing_method");
   }
	
	public void setModifiedFlag(boolean aModified) {
		logger.entering(CLAZZ, "setModifiedFlag", new Object[]{ Boolean.valueOf(aModified) } );

		isModified = aModified;
        
        logger.exiting(CLAZZ, "enclosing_method");
	}

	
// ----------------------- Container -------------------------

	public class Container implements IContainer {
		/**
		 * Child containers, the only path findEndContainer follows when looking for where windows
		 * go.
		 */
		private List contents;
		private String orientation;
		private String type;
		/**
		 * Windows keyed by window id, so ids are unique within one container.
		 */
		private Map windows;
		
		public Container(String aType, String anOrientation) {
			logger.entering(CLAZZ, "Container", new Object[]{aType, anOrientation});
			
			contents = new ArrayList(2);
			windows = new HashMap(1);
			
			type = aType;
			orientation = anOrientation;
			
			logger.exiting(CLAZZ, "Container");
		}
		
		public List getContents() {
			logger.exiting(CLAZZ, "getContents", contents);
			return contents;
		}

		public String getOrientation() {
			logger.exiting(CLAZZ, "getOrientation", orientation);
			return orientation;
		}

		public String getType() {
			logger.exiting(CLAZZ, "getType", type);
			return type;
		}

		
		public void addChild(ILayout.IContainer aChild) {
			logger.entering(CLAZZ, "addChild", new Object[]{aChild});
			this.contents.add(aChild);
			logger.exiting(CLAZZ, "addChild");
		}

		/**
		 * @return true if the Container contains children
		 */
		public boolean hasChildren() {
			boolean result = !this.contents.isEmpty();
			logger.exiting(CLAZZ, "enclosing_method", Boolean.valueOf(result));

			return result;
		}

		/**
		 * @param aWindow a window to be added to this container
		 * @return true if a window with the same id was already present and got replaced
		 */
		public boolean addWindow(IWindow aWindow) {
			logger.entering(CLAZZ, "addWindow", new Object[]{aWindow});
			// HashMap.put returns the previous value for the key, so a non-null result means a
			// window with the same id was replaced; adding ids a, b, a returns false, false, true
			// and leaves two windows.
			boolean result = windows.put(aWindow.getId(), aWindow) != null ? true : false;
			logger.exiting(CLAZZ, "addWindow", Boolean.valueOf(result));

			return result;

		}

		public IWindow[] getWindows() {
			logger.entering(CLAZZ, "getWindows");
			// The array is sized from the entry set before filling, giving one slot per window;
			// order follows HashMap iteration rather than insertion, and an empty container yields
			// a zero-length array.
			Set set = this.windows.entrySet();
			Iterator iterator = this.windows.entrySet().iterator();
			IWindow[] array = new IWindow[set.size()];
			int i = 0;
			while(iterator.hasNext()) {
				array[i++] = (IWindow)((Map.Entry) iterator.next()).getValue();
			}
			logger.exiting(CLAZZ, "getWindows", array);
			
			return array;
		}

		/**
		 * @param aWindow IWindow to be removed
		 * @return true if the IWindow was removed
		 */
		public boolean removeWindow(IWindow aWindow) {
			logger.entering(CLAZZ, "removeWindow", new Object[]{aWindow});
			// Lookup is by id alone, so any IWindow with a matching id removes the stored one,
			// even when it is a different object.
			boolean result = windows.remove(aWindow.getId()) != null ? true : false;
			logger.exiting(CLAZZ, "removeWindow", Boolean.valueOf(result));
			
			return result;
		}

		/**
		 * @return true if the Container contains windows
		 */
		public boolean hasWindows() {
			boolean result = !this.windows.isEmpty();
			logger.exiting(CLAZZ, "hasWindows", Boolean.valueOf(result));

			return result;
		}

		
	}
//--------------------Window Inner Class---------------------
	public class Window implements IWindow {

		public Window(String aId) {
			logger.entering(CLAZZ, "Window", new Object[]{aId});
			id = aId;
			logger.exiting(CLAZZ, "Window");
		}
		private String id;
		
		public String getId() {
			logger.exiting(CLAZZ, "getId", id);
			return id;
		}

		public void setId(String id) {
			logger.entering(CLAZZ, "setId", new Object[]{id});
			this.id = id;
			logger.exiting(CLAZZ, "setId");
		}

		public String toString()  {
			StringBuffer buffy = new StringBuffer();
			buffy.append("window ");
			buffy.append("id = ").append(id);
			return buffy.toString();
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				logger.exiting(CLAZZ, "equals", Boolean.TRUE);
				return true;
			}
			// Equality is by id against any IWindow implementation, which matches how Container
			// keys its window map.
			if (obj instanceof IWindow) {
				boolean result = getId().equals(((IWindow)obj).getId());
				logger.exiting(CLAZZ, "equals", Boolean.valueOf(result));
				
				return result;
			}
			
			logger.exiting(CLAZZ, "equals", Boolean.FALSE);
			return false;
		}

		public int hashCode() {
			// A null id hashes to 0; otherwise the id's own hash is used, keeping hashCode
			// consistent with id-based equals.
			return id == null ? 0 : id.hashCode();
		}

	}

	public void addWindow(String windowId) {
		// The window goes into the innermost container, reached by following the first child at each level.
		ILayout.IContainer container = findEndContainer (rootContainer);
		if (container != null) {
			container.addWindow(new Window(windowId));
		}
	}

	/**
	 * The argument must not be null. A container without children is returned as it is, so a
	 * non-null input never yields null, and recursion depth equals the nesting depth along first
	 * children.
	 */
	private IContainer findEndContainer(IContainer container) {
		if (container.hasChildren()) {
			Iterator iter = container.getContents().iterator();
			while (iter.hasNext()) {
				// The loop returns on its first pass, so siblings after the first child are never
				// visited.
				return findEndContainer((IContainer) iter.next());
			}
		}
		return container;
	}
}
