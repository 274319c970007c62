/*
 * Turns fragment instance data into runnable workbench actions and runs them. Every action or
 * delegate built here forwards to the private run. That run places the event at the menu or cursor
 * location and derives a new instance, with the selection when one is given. It then blocks in a
 * settings dialog until the required preferences validate, and finally builds and runs a
 * PalleteAction of the chosen type. It also fills preferences from a selection by following the
 * instance's wires to content type properties, read directly, from selections and collections, or
 * through reflection and adapters.
 */
package com.ibm.rcp.toolbox;

import com.ibm.rcp.content.ContentType;
import com.ibm.rcp.content.ContentTypeRegistry;
import com.ibm.rcp.content.IDocumentContent;
import com.ibm.rcp.toolbox.internal.NewWindowAction;
import com.ibm.rcp.toolbox.internal.PalleteUtils;
import com.ibm.rcp.toolbox.internal.PopUpWindowAction;
import com.ibm.rcp.toolbox.internal.SettingsWindow;
import com.ibm.rcp.toolbox.internal.ShelfPageAction;
import com.ibm.rcp.toolbox.internal.TabViewAction;
import com.ibm.rcp.toolbox.internal.Toolbox;
import com.ibm.rcp.toolbox.internal.ToolboxLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class GenericExecution {

	/**
	 * Key under which the top-level menu's data may hold the Point where the menu was opened;
	 * determineEventLocation reads it back.
	 */
	private static final String CURSOR_PROP = "cursorLocation"; //$NON-NLS-1$
	private static final String DATE_KEY = "$date:"; //$NON-NLS-1$

	public static PalleteAction createDefaultPalleteAction(final IFragmentInstanceData data) {
		return createPalleteAction(data.getDefaultActionType(), data);
	}

	public static IActionDelegate createDefaultActionDelegate(final IFragmentInstanceData data) {
		return createActionDelegate(data, data.getDefaultActionType());
	}
	public static IAction createDefaultAction(final IFragmentInstanceData data) {
		return createAction(data, data.getDefaultActionType());
	}

	/**
	 * Prefers a Point stored on the root menu of the event's widget, walking up from a MenuItem or
	 * a Menu. With no event, no menu or no stored Point, it falls back to the display's current
	 * cursor location, so the workbench must be running.
	 */
	private static Point determineEventLocation(final Event ev) {
		Point ret = null;
		if ( ev != null ) {
			Menu mn = null;
			if ( ev.widget instanceof MenuItem ) {
				mn = ((MenuItem)ev.widget).getParent();
			} else if ( ev.widget instanceof Menu ){
				mn = (Menu)ev.widget;
			}
			if ( mn != null ) {
				// Submenus have their own parent menu, so this climbs to the outermost menu, which
				// is where the stored location is looked up.
				while ( mn.getParentMenu() != null ) {
					mn = mn.getParentMenu();
				}
				final Object lst = mn.getData(CURSOR_PROP);
				if ( lst instanceof Point) {
					ret = (Point)lst;
				}
			}
		}
		if ( ret == null ) {
			ret = PlatformUI.getWorkbench().getDisplay().getCursorLocation();
		}
		return ret;
	}

	/**
	 * Never returns null: a null event is replaced by a new one. An event at exactly (0,0) is
	 * treated as having no position, so (0,0) is overwritten with the resolved point while (0,5)
	 * is kept as is.
	 */
	public static Event updateEventWithCursorLocation(Event event) {
		boolean newInst = false;
		if ( event == null) {
			newInst = true;
			event = new Event();
		}
		if ( newInst || (event.x == 0  && event.y == 0) ) {
			final Point pt = determineEventLocation(event);
			event.x = pt.x;
			event.y = pt.y;
		}
		return event;
	}

		/**
		 * Id, text and tooltip are read from data on each call, so later changes to data show in
		 * the action. run passes a null event, which the shared run replaces with a located one.
		 */
		private static IAction createAction(final IFragmentInstanceData data, final PalleteActionType type) {
			return new Action() {

				@Override
				public String getId() {
					return data.getID();
				}
				@Override
				public String getText() {
					return data.getTitle();
				}
				@Override
				public String getToolTipText() {
					return data.getTitle();
				}

				@Override
				public void run() {
					GenericExecution.run(data, this, null, null, type);
				}

				@Override
				public void runWithEvent(Event event) {
					GenericExecution.run(data, this, event, null, type);
				}
			};
	}

	/**
	 * The delegate keeps no state: selection changes are ignored and both run methods pass a null
	 * selection, so the fragment runs with an instance created from data alone.
	 */
	public static IActionDelegate createActionDelegate(final IFragmentInstanceData data, final PalleteActionType type) {
		return new IActionDelegate2() {

			public void dispose() {
			}

			public void init(IAction action) {
			}

			public void runWithEvent(IAction action, Event event) {
				GenericExecution.run(data, action, event, null, type);

			}

			public void run(IAction action) {
				GenericExecution.run(data, action, null, null, type);

			}

			public void selectionChanged(IAction action, ISelection selection) {
			}

		};
	}

	/**
	 * The fragment is looked up by the action id, and a missing entry is only logged. The stored
	 * data's default action type decides how the fragment opens.
	 */
	public static void run(final IAction action, Event event, final ISelection selection) {
		final FragmentInstanceData data = FragmentDataStore.getInstance().getInstanceData(action.getId());
		if ( data == null) {
			String id = action.getId();
			ToolboxLogger.get().log(Level.SEVERE, "err.missing.action", new String[]{id}); //$NON-NLS-1$
			return;
		}
		run(data, action, event, selection, data.getDefaultActionType());
	}

	/**
	 * The event is located first so the launched action receives a position even when the caller
	 * passed null. Preferences are checked on data2, the instance later handed to the new action,
	 * not on data itself, and a cancelled prompt runs nothing.
	 */
	private static void run(final IFragmentInstanceData data, final IAction action, Event event, final ISelection selection, final PalleteActionType type) {
		event = updateEventWithCursorLocation(event);
		// With a selection, the Object overload of createInstanceDataWith receives it as the
		// input.
		final IFragmentInstanceData data2 = (selection != null)?data.createInstanceDataWith(selection):data.createInstanceData();
		if (GenericExecution.checkRequiredAndPrompt(data2, event) ) {
			final IActionDelegate act = GenericExecution.createPalleteAction(type, data2);
			if (act != null ) {
				// Delegates that accept events get the located event; plain delegates get only the
				// action.
				if ( act instanceof IActionDelegate2) {
					((IActionDelegate2)act).runWithEvent(action, event);
				} else {
					act.run(action);
				}
			} else {
				// createPalleteAction has already logged the unknown type; this entry adds the
				// fragment id and title.
				ToolboxLogger.get().log(Level.SEVERE, "err.creating.tool", new String[]{ type.toString(), data2.getID(), data2.getTitle() }); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Calls a public no-argument method by name, inherited ones included. Any lookup or invocation
	 * failure prints its stack trace and yields null, which callers cannot tell apart from a
	 * method that returned null.
	 */
	private static Object execMethod(Object obj, String methodStr) {
		Method meth;
		try {
			meth = obj.getClass().getMethod(methodStr, new Class[]{});
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		}

		try {
			return meth.invoke(obj, new Object[]{});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Tries three sources in order: obj itself if it already is a clazz, then obj's own
	 * getAdapter, then the platform adapter manager when both gave null. Returns null if nothing
	 * adapts.
	 */
	public static Object getAdapterObject(Object obj, Class clazz) {
		Object ao = null;
		if ( clazz.isInstance(obj)) {
			ao = obj;
		} else if ( obj instanceof IAdaptable ) {
			ao = ((IAdaptable)obj).getAdapter(clazz) ;
		}
		if ( ao == null) {
			final IAdapterManager adMngr = Platform.getAdapterManager();
			if ( adMngr != null) {
				ao = adMngr.getAdapter(obj, clazz);
			}
		}
		return ao;
	}


	/**
	 * Reads property pName of content type ctId from obj, choosing the branch by obj's runtime
	 * type. A document content gives its properties and a text selection gives its full text
	 * whatever pName is. A selection or collection is searched element by element; anything else
	 * uses the reflective mapping declared in the content type registry.
	 */
	private static String getCTPropValue(final String ctId, final Object obj, final String pName) {
		Object sObj  = null;
		Iterator it = null;
		if ( obj instanceof IDocumentContent ) {
			return ((IDocumentContent)obj).getProperties().getProperty(pName);
		} else if ( obj instanceof ITextSelection) {
			return ((ITextSelection)obj).getText();
		} else if ( (obj instanceof IStructuredSelection) || (obj instanceof Collection) ) {
			if ( obj instanceof Collection ) {
				it = ((Collection)obj).iterator();
			} else {
				final IStructuredSelection ss = (IStructuredSelection)obj;
				// A one-element structured selection whose element is itself a collection is
				// unwrapped, so the collection's members are searched instead.
				if ( ss.size() == 1 && (ss.getFirstElement() instanceof Collection)) {
					it = ((Collection)ss.getFirstElement()).iterator();
				} else {
					it = ss.iterator();
				}
			}
			// Document contents of other content types are skipped. The first element that is a
			// matching document content, or that is not a document content at all, decides the
			// result by recursion, so later elements are never read; with no such element the
			// method returns null.
			while ( it.hasNext()) {
				final Object obj2 = it.next();
				if ( obj2 instanceof IDocumentContent) {
					final IDocumentContent dc = (IDocumentContent)obj2;
					if ( dc.getContentType().getId().equals(ctId)) {
						if ( dc != obj ) {
							return getCTPropValue(ctId, dc, pName);
						} else {
							break;
						}
					}
				} else {
					return getCTPropValue(ctId, obj2, pName);
				}
			}
		} else {
			// An unknown content type yields an empty string, while every other failure on this
			// path yields null.
			final ContentType ct = ContentTypeRegistry.getDefault().getContentType(ctId);
			if ( ct == null) return ""; //$NON-NLS-1$
			final String jClass = ct.getJavaClass();
			final String adapterClass = ct.getPropertyAdapter(pName);
			final String methodStr = ct.getPropertyMethod(pName);
			sObj = null;
			it = null;
			obj.getClass().getCanonicalName();
			// Classes named by the content type are loaded through obj's own class loader without
			// being initialised. obj must be an instance of the declared Java class before it is
			// adapted.
			final ClassLoader loader = obj.getClass().getClassLoader();
			Class clazz;
			try {
				clazz = Class.forName(jClass, false, loader);
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				return null;
			}
			if ( clazz.isInstance(obj)) {
				//try to get the adapter
				try {
					clazz = Class.forName(adapterClass, false, loader);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return null;
				}
				final Object ao = getAdapterObject(obj, clazz);
				if ( ao == null) return null;
				// With no method declared for pName the adapter's toString is the value; otherwise
				// the value is the no-argument method's result as a string.
				if ( methodStr == null) { //no method defined on adapter so return the adapter
					return ao.toString();
				} else {
					Object ret = execMethod(ao,methodStr);
					if ( ret == null) return null;
					return ret.toString();
				}
			} else {
				return null;
			}
		}
		return null;
	}


	/**
	 * Wires map preference names to content type property names, and each wire sets the preference
	 * of that name from the selection's property value. Enum preferences store the enum value
	 * whose display label matches; others store the value unchanged, since mapSubstitutions
	 * returns its input. A wire naming no preference, or a null value, changes nothing. Example: a
	 * wire from city to location sets preference city from the selection's location property.
	 */
	public static void setPrefsFromSelection(final FragmentInstanceData data,final Object sel) {
		final String ctId = data.getContentType();
		final IFragmentPreference[] prefs = data.getPreferences();
		final Map map = data.getWires();
		final Set keys = map.keySet();
		final Iterator keysIt = keys.iterator();
		while (keysIt.hasNext()) {
			final String key = (String) keysIt.next();
			final String propKey = (String) map.get(key);
			for (int i = 0; i < prefs.length; i++) {
				if (prefs[i].getName().equals(key)) {
					final String value = getCTPropValue(ctId, sel, propKey);
					if( value  == null) {
						break;
					}
					String str;
					if ( prefs[i].isEnum() ) {
						str = mapEnum(value, prefs[i]);
					} else {
						str = mapSubstitutions(value);
					}
					if ( str != null) {
						prefs[i].setValue(str);
					}
					// Only the first preference with the wire's name is considered.
					break;
				}
			}
		}

	}

	private static String mapSubstitutions(String str) {
		return str;
	}

	/**
	 * Matches str against the display labels ignoring case and returns the value at the same
	 * index: with labels {Celsius, Fahrenheit} and values {C, F}, "celsius" gives C. Non-enum
	 * preferences, or no match, return str unchanged. str must not be null, and the values array
	 * needs an entry at the matched index.
	 */
	public static String mapEnum(String str, IFragmentPreference pref) {
		if (! pref.isEnum()) {
			return str;
		}
		for (int j = 0; j < pref.getEnumDisplayValues().length; j++) {
			if (str.equalsIgnoreCase(pref.getEnumDisplayValues()[j])) {
				return pref.getEnumValues()[j];
			}
		}
		return str;
	}

	/**
	 * Hidden and non-required preferences never fail. A required enum passes only if its value
	 * equals one of the enum values exactly, case included, so a null value fails. A required
	 * non-enum fails when null or only whitespace. Returns false at the first failure, and true
	 * for an empty array.
	 */
	public static boolean validateRequiredPreferences(final IFragmentPreference[] prefs) {
		for (int i = 0; i < prefs.length; i++) {
			if ( prefs[i].isHidden()) continue;
			if ( prefs[i].isEnum() ) {
				if (prefs[i].isRequired()) {
					try {
						final String[] enumValues = prefs[i].getEnumValues();
						final String str = prefs[i].getValue();
						boolean found = false;
						for ( int j = 0; j < enumValues.length; j++) {
							if ( enumValues[j].equals(str)) {
								found = true;
								break;
							}
						}
						if (!found) return false;
					} catch (ArrayIndexOutOfBoundsException aioob1) {
						return false;
					}
				}
			} else {
				if ( prefs[i].isRequired()) {
					final String str = prefs[i].getValue();
					if (str == null || str.trim().length() == 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	// return false if unsuccessful
	public static boolean checkRequiredAndPrompt(final IFragmentInstanceData data, final Event event) {
		final Event ev = updateEventWithCursorLocation(event);
		IFragmentPreference[] prefs = data.getPreferences();
		// Fragment instace for gooogle
		if ( "com.ibm.rcp.toolbox.google.provider.internal.GooglePalleteProvider".equals(data.getProvider().getId())) { //$NON-NLS-1$
			// Instances from the provider with this id skip validation and prompting and always
			// run.
			return true;
		} else {
			// Repeats until every required preference validates. Each failure opens the settings
			// dialog over the same prefs array: cancel returns false, and any other close
			// re-checks, so the dialog reopens for as long as values are still missing.
			while (true) {
				boolean gotallvalues = validateRequiredPreferences(prefs);
				if (!gotallvalues) {
					final IWorkbenchWindow window = PalleteUtils
							.getWorkbenchWindow();
					final SettingsWindow settingsWindow = new SettingsWindow(
							window.getShell(), prefs, true);
					settingsWindow.setTitle(Toolbox.getResourceString(
							"enter.required.param.dialog.title")); //$NON-NLS-1$
					settingsWindow
							.setDescription(Toolbox
									.getResourceString("enter.required.param.dialog.message")); //$NON-NLS-1$
					// Blocking makes open return only after the dialog closes, so its return code
					// reflects the user's choice.
					settingsWindow.setBlockOnOpen(true);
					if (settingsWindow.open() == Window.CANCEL) {
						return false;
					}
				} else {
					break;
				}
			}
			return true;
		}


	}

	/**
	 * Only four types map to concrete actions; OPEN_IN_NEW_PAGE, CUSTOM_ACTION and any other type
	 * are logged and return null. Types compare by identity, since PalleteActionType does not
	 * override equals.
	 */
	public static PalleteAction createPalleteAction(final PalleteActionType type, final IFragmentInstanceData data) {
		PalleteAction action = null;
		if ( type.equals(PalleteActionType.OPEN_IN_NEW_WINDOW) ) {
			action = new NewWindowAction(data);
		} else if ( type.equals(PalleteActionType.OPEN_IN_SIDE_BAR) ) {
			action = new ShelfPageAction(data);
		} else if ( type.equals(PalleteActionType.OPEN_IN_TAB) ) {
			action = new TabViewAction(data);
		} else if ( type.equals(PalleteActionType.OPEN_IN_FLOAT) ) {
			action = new PopUpWindowAction(data);
		} else {
			ToolboxLogger.get().log(Level.SEVERE, "err.creating.action", new String[]{type.toString()}); //$NON-NLS-1$
		}
		return action;
	}

}
