/*
 * Adapts document summaries to launcher URI providers, URI and URL objects, a workbench label
 * adapter, a property-sheet source and an action filter. When the active part is a CSIViewPart,
 * the label and property adapters take columns from the folder design of its active viewer.
 * Otherwise they fall back to scanning every summary column. Both paths share analyze, which
 * scores a column value so that any text containing a letter beats numbers, times and placeholder
 * values. The action filter is created once per factory and reused, while the other adapters are
 * built fresh on each request and capture the view part active at that moment.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.DocumentSummaryColumn;
import com.ibm.csi.types.FolderDesign;
import com.ibm.csi.types.FolderDesignColumn;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.ui.launcher.IURIProvider;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class DocSummaryAdapterFactory implements IAdapterFactory {

	private static Logger _logger = 
		Logger.getLogger(DocSummaryAdapterFactory.class.getName(), "com.ibm.rcp.csiviews.csiviews"); //$NON-NLS-1$

	/**
	 * Created lazily by getDocumentSummaryFilter and then handed out for every IActionFilter
	 * request, so one instance serves all summaries.
	 */
	private DocumentSummaryFilter docSumFilter;
	
	/**
	 * Returns an object which is an instance of the given class associated 
	 * with the given object. Returns <code>null</code> if no such object can
	 * be found.
	 *
	 * @param adaptableObject the adaptable object
	 * @param adapterType the type to adapt the object to
	 * @return an object of the given type associated with the given object,
	 * or <code>null</code> if the object cannot be adapted to the
	 * given type
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// The URI, URL and property-source branches cast the adaptable object, so it must be a
		// DocumentSummary; anything else throws ClassCastException rather than returning null.
		if (adapterType.equals(com.ibm.rcp.jface.launcher.IURIProvider.class)) {
			return getDeprecatedURIProvider((DocumentSummary) adaptableObject);
		}
		else if (adapterType.equals(IURIProvider.class)) {
			return getURIProvider((DocumentSummary) adaptableObject);
		}
		else if (adapterType.equals(URI.class)) {
			return getURI((DocumentSummary) adaptableObject);
		}
		else if (adapterType.equals(URL.class)) {
			return getURL((DocumentSummary) adaptableObject);
		}
		else if (adapterType.equals(IWorkbenchAdapter.class)) {
			// The workbench adapter holds no document; it receives the summary later as the
			// argument to getLabel.
			return new DocSummaryWorkbenchAdapter(getViewPart());
		}
		else if (adapterType.equals(IPropertySource.class)) {
			return new DocSummaryPropertySource((DocumentSummary) adaptableObject, getViewPart());
		}
		else if (adapterType.equals(IActionFilter.class)) {
			return getDocumentSummaryFilter();
		}

		return null;
	}

	/**
	 * Returns an array of the types which can be adapted to by this factory.
	 * These are the class objects that can appear as the second argument of
	 * getAdapter or isAdapatable methods.
	 *
	 * @return an array of classes against which adaptable objects can be
	 * tested using isAdaptable or to which they can be adapted using
	 * getAdapter
	 */
	public Class[] getAdapterList() {
		// Must stay in step with the branches of getAdapter; both launcher provider types are
		// listed so either interface can be requested.
		return new Class[]{
			IURIProvider.class,
			com.ibm.rcp.jface.launcher.IURIProvider.class,
			URI.class,
			URL.class,
			IWorkbenchAdapter.class,
			IPropertySource.class,
			IActionFilter.class
		};
	}

	/**
	 * Uses the active window, or the first open window when none is active. Returns null unless
	 * that window's active part is a CSIViewPart; a null result makes the adapters fall back to
	 * scoring every column.
	 */
	private CSIViewPart getViewPart() {
		IWorkbenchPart part = null;
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null) {
			IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
			if (windows.length > 0) {
				window = windows[0];
			}
		}

		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				part = page.getActivePart();
			}
		}

		if (part != null && part instanceof CSIViewPart) {
			return (CSIViewPart) part;
		}

		return null;
	}

	/**
	 * Returns null when the summary has no URL or it fails URI parsing, so callers get no provider
	 * rather than one with a null URI. The title is the chosen label column, and the image is
	 * always null because DocSummaryWorkbenchAdapter supplies none.
	 */
	private IURIProvider getURIProvider(final DocumentSummary doc) {
		URI uri = getURI(doc);
		IURIProvider uriProvider = null;

		if (uri != null) {
			final DocSummaryWorkbenchAdapter adapter = new DocSummaryWorkbenchAdapter(getViewPart());

			uriProvider = new IURIProvider() {
				public URI getURI() {
					return uri;
				}

				public String getTitle() {
					return adapter.getLabel(doc);
				}

				public ImageDescriptor getImageDescriptor() {
					return adapter.getImageDescriptor(doc);
				}

			};
		}

		return uriProvider;	
	}
	
	/**
	 * Same as getURIProvider but implementing the older launcher interface, so both adapter types
	 * yield the same URI, title and image.
	 */
	private com.ibm.rcp.jface.launcher.IURIProvider getDeprecatedURIProvider(final DocumentSummary doc) {
		URI uri = getURI(doc);
		com.ibm.rcp.jface.launcher.IURIProvider uriProvider = null;

		if (uri != null) {
			final DocSummaryWorkbenchAdapter adapter = new DocSummaryWorkbenchAdapter(getViewPart());

			uriProvider = new com.ibm.rcp.jface.launcher.IURIProvider() {
				public URI getURI() {
					return uri;
				}

				public String getTitle() {
					return adapter.getLabel(doc);
				}

				public ImageDescriptor getImageDescriptor() {
					return adapter.getImageDescriptor(doc);
				}

			};
		}

		return uriProvider;	
	}
	
	/**
	 * A malformed location is swallowed and yields null, just like a missing one.
	 */
	private URI getURI(DocumentSummary summary) {
		URI uri = null;

		String location = summary.getUrl();
		if (location != null) {
			try {
				uri = new URI(location);
			} catch (URISyntaxException e) {
				uri = null;
			}
		}

		return uri;
	}

	/**
	 * Parsed separately from getURI because java.net.URL rejects strings, such as those with an
	 * unknown protocol, that URI accepts; failures again give null.
	 */
	private URL getURL(DocumentSummary summary) {
		URL url = null;

		String location = summary.getUrl();
		if (location != null) {
			try {
				url = new URL(location);
			} catch (MalformedURLException e) {
				url = null;
			}
		}

		return url;
	}

	/**
	 * Scores a column value for label choice, with higher meaning a better label. Null, blank, any
	 * value containing index: and a lone 0 get Integer.MIN_VALUE, which the design-based
	 * createProperties treats as empty. Pure digit-and-comma values score MIN_VALUE+3, other
	 * letter-free values MIN_VALUE+4 and times like 10:30 AM MIN_VALUE+11. Anything else scores
	 * its trimmed length, which is at least 1 and so outranks them all. Example: 1,234 scores
	 * MIN_VALUE+3 and Budget review scores 13.
	 */
	private static int analyze(String string) {

		/* QUICK EXIT */
		if (null == string) {
			return Integer.MIN_VALUE;
		}

		/* QUICK EXIT */
		String trimmed = string.trim();
		if (0 == trimmed.length()) {
			return Integer.MIN_VALUE;
		}

		/* QUICK EXIT */
		if (0 <= trimmed.indexOf("index:")) { //$NON-NLS-1$
			return Integer.MIN_VALUE;
		}

		/* QUICK EXIT */
		if (trimmed.equals("0")) { //$NON-NLS-1$
			return Integer.MIN_VALUE;
		}

		/* QUICK EXIT */
		if (trimmed.matches("[0-9\\,]+")) { //$NON-NLS-1$
			return -2147483645;
		}

		/* QUICK EXIT */
		if (trimmed.matches("([^A-Za-z]+)")) { //$NON-NLS-1$
			return -2147483644;
		}

		/* QUICK EXIT */
		if (trimmed.matches("\\d{2}/\\d{2}/\\d{4}")) { //$NON-NLS-1$
			return -2147483638;
		}

		/* QUICK EXIT */
		if (trimmed.matches("\\d{2}:\\d{2}\\s(AM|PM)")) { //$NON-NLS-1$
			return -2147483637;
		}

		return trimmed.length();
	}

	/**
	 * Requires a non-null part. Yields the folder design only when the part's active viewer uses a
	 * CSILabelProvider; no viewer or any other label provider gives null, which callers take as
	 * the cue to fall back.
	 */
	private FolderDesign getDesign(CSIViewPart part) {
		FolderDesign design = null;

		AsyncStructuredViewer viewer = part.getActiveViewer();
		if (viewer != null) {
			IBaseLabelProvider labelProvider = viewer.getLabelProvider();
			if (labelProvider != null && labelProvider instanceof CSILabelProvider) {
				design = ((CSILabelProvider) labelProvider).getFolderDesign();
			}
		}

		return design;
	}
	
	private DocumentSummaryFilter getDocumentSummaryFilter(){
		if ( docSumFilter == null ){
			docSumFilter = new DocumentSummaryFilter();
		}
		return docSumFilter;
	}
	
	class DocumentSummaryFilter  implements IActionFilter {

		/**
		 * Only the appType attribute on a DocumentSummary can be true; every other name or target
		 * returns false.
		 */
		public boolean testAttribute(Object target, String name, String value) {
			if (_logger.isLoggable(Level.FINEST )){
				_logger.logp(Level.FINEST, DocumentSummaryFilter.class.getName(), "testAttribute", "Test Attribute on " + target + " with " + name + " for " + value);
			}
			if (target instanceof DocumentSummary) {
				if( "appType".equals(name)){ //$NON-NLS-1$
					// Takes the first CSIViewPart among the page's views, and getPart(false)
					// avoids restoring views that are not yet created. Without an active window
					// or page there are no views to look at.
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					IWorkbenchPage page = window != null ? window.getActivePage() : null;
					IViewReference[] viewRefs = page != null ? page.getViewReferences() : new IViewReference[0];
					CSIViewPart viewPart = null;
					for (int i = 0; i < viewRefs.length; i++) {
						if (viewRefs[i].getPart(false) instanceof CSIViewPart) {
							viewPart = (CSIViewPart) viewRefs[i].getPart(false);
							break;
						}
					}
					// The database URL of the view takes priority over the summary's own dbURL
					// property.
					String url = viewPart != null ? viewPart.getDBUrl() : null;
					if (_logger.isLoggable(Level.FINEST )){
						_logger.logp(Level.FINEST, DocumentSummaryFilter.class.getName(), "testAttribute", "CSIViewPart? " + viewPart);
						_logger.logp(Level.FINEST, DocumentSummaryFilter.class.getName(), "testAttribute", "Db Url: " + url);
					}
					if (url == null){ // if Apptype cannot be established from CSIViewPart, use DocSummary anyway
						url = ((DocumentSummary)target).getProperty("dbURL"); //$NON-NLS-1$
						if (_logger.isLoggable(Level.FINEST )){
							_logger.log(Level.FINEST, "DocumentSummaryFilter : The dbURL got from the document summary is " +url);
						}
					}
					if (url != null){
						url = url.toLowerCase();
						value = value.toLowerCase();
						return url.matches(".*url:[Nn]otes://.*/.+/" + value + ".+"); //$NON-NLS-1$
					}
				}
			}
			return false;
		}
	}

	/**
	 * Supplies only labels; children, parent and image are always null. The part captured at
	 * creation decides between design-driven and all-column labelling.
	 */
	class DocSummaryWorkbenchAdapter implements IWorkbenchAdapter {
		private CSIViewPart part;

		public DocSummaryWorkbenchAdapter(CSIViewPart part) {
			this.part = part;
		}

		public Object[] getChildren(Object o) {
			return null;
		}

		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}

		public String getLabel(Object o) {
			if (! (o instanceof DocumentSummary)) {
				return null;
			}

			if (part == null) {
				return createLabel((DocumentSummary) o);
			}
			else {
				return createLabel((DocumentSummary) o, part);
			}
		}

		public Object getParent(Object o) {
			return null;
		}

		/**
		 * Picks the highest-scoring value across every column; the strict greater-than keeps the
		 * first column on ties. If all values score MIN_VALUE, the label stays null since nothing
		 * beats the starting score. Example: columns 1,234, Budget review and 10:30 AM give Budget
		 * review.
		 */
		private String createLabel(DocumentSummary summary) {
			String label = null;

			List columns = summary.getColumns();
			if (columns == null) {
				return label;
			}

			int score = Integer.MIN_VALUE;
			for (Iterator i = columns.iterator(); i.hasNext();) { 
				DocumentSummaryColumn c = (DocumentSummaryColumn) i.next();
				String value = c.getColumnValue();
				int newScore = analyze(value);
				if (newScore > score) {
					score = newScore;
					label = value;
				}
			} 

			return label;
		}

		private String createLabel(DocumentSummary summary, CSIViewPart part) {
			String label = null;

			List columns = summary.getColumns();
			if (columns == null) {
				return label;
			}

			// Any failure while reading the design, such as an unexpected column type, is logged
			// at FINE and answered with the all-column label instead.
			try {
				FolderDesign design = getDesign(part);
				if (design == null) {
					return createLabel(summary);
				}
	
				int score = Integer.MIN_VALUE;
				for (Iterator i = design.getColumns().iterator(); i.hasNext();) { 
					FolderDesignColumn c = (FolderDesignColumn) i.next();
					// Hidden, icon and colour columns never become the label.
					if (c.isHidden()) {
						continue;
					}
	
					if (c.isShowAsIcons() || c.isShowAsColor()) {
						continue;
					}
			
					// The design maps each visible column to a position in the summary's column
					// list; positions past the end are skipped rather than failing.
					int index = (int) c.getSummaryColumn();
					if (index >= columns.size()) {
						continue;
					}
	
					DocumentSummaryColumn dc = (DocumentSummaryColumn) columns.get(index);
	
					String value = dc.getColumnValue();
	
					int newScore = analyze(value);
					if (newScore > score) {
						score = newScore;
						label = value;
					}
				} 
			}
			catch (Exception e) {
				_logger.log(Level.FINE, "document summary label exception"); //$NON-NLS-1$
				return createLabel(summary);
			}

			return label;
		}		
	}

	/**
	 * The property map is built lazily on first access by any method. Later set and reset calls
	 * change only that map, never the DocumentSummary.
	 */
	class DocSummaryPropertySource implements IPropertySource {
		private Map propertyMap;
		private DocumentSummary doc;
		private CSIViewPart part;

		public DocSummaryPropertySource(DocumentSummary doc, CSIViewPart part) {
			this.doc = doc;
			propertyMap = null;
			this.part = part;
		}

		public Object getEditableValue() {
			return null;
		}

		public IPropertyDescriptor[] getPropertyDescriptors() {
			if (propertyMap == null) {
				createProperties();
			}

			// An empty map yields null instead of an empty array. Descriptors follow HashMap
			// iteration order, not column order, and each key serves as both id and display name.
			if (propertyMap.size() == 0) {
				return null;
			}

			List list = new ArrayList();
			Iterator elements = propertyMap.keySet().iterator();
			Object key;
			while (elements.hasNext()) { 
				key = elements.next();
				list.add(new PropertyDescriptor(key, key.toString()));
			} 

			return (IPropertyDescriptor[]) list.toArray(new IPropertyDescriptor[list.size()]);
		}

		public Object getPropertyValue(Object id) {
			if (propertyMap == null) {
				createProperties();
			}

			return propertyMap.get(id);
		}

		public boolean isPropertySet(Object id) {
			if (propertyMap == null) {
				createProperties();
			}

			return propertyMap.containsKey(id);
		}

		public void resetPropertyValue(Object id) {
			if (propertyMap == null) {
				createProperties();
			}

			propertyMap.remove(id);
		}

		public void setPropertyValue(Object id, Object value) {
			if (propertyMap == null) {
				createProperties();
			}

			propertyMap.put(id, value);
		}

		public DocumentSummary getDocumentSummary() {
			return doc;
		}

		private void createProperties() {
			if (part == null) {
				propertyMap = createProperties(doc);
			}
			else {
				propertyMap = createProperties(doc, part);
			}
		}

		/**
		 * Keys count every column position, including skipped blank ones, so numbering can have
		 * gaps: values a, blank, b give COL1=a and COL3=b.
		 */
		private Map createProperties(DocumentSummary summary) {
			Map props = new HashMap();

			List columns = summary.getColumns();
			if (columns == null) {
				return props;
			}

			String key;
			String value;
			int counter = 0;
			for (Iterator i = columns.iterator(); i.hasNext();) { 
				DocumentSummaryColumn c = (DocumentSummaryColumn) i.next();

				key = "COL" + String.valueOf(++counter); //$NON-NLS-1$
				value = c.getColumnValue();

				if (value == null || value.trim().length() <= 0) {
					continue;
				}
				if (key == null) {
					continue;
				}

				props.put(key, value);
			} 

			return props;
		}

		/**
		 * Keys come from the design column's display name, with COLn used only for unnamed visible
		 * columns and counted among those alone. Values that analyze scores MIN_VALUE are dropped,
		 * and a repeated display name overwrites the earlier entry. Unlike createLabel, an
		 * out-of-range summary position throws, and the catch then replaces the whole result with
		 * the all-column map.
		 */
		private Map createProperties(DocumentSummary summary, CSIViewPart part) {
			Map props = new HashMap();

			List columns = summary.getColumns();
			if (columns == null) {
				return props;
			}

			try {
				FolderDesign design = getDesign(part);
				if (design == null) {
					return createProperties(summary);
				}
	
				int counter = 0;
				for (Iterator i = design.getColumns().iterator(); i.hasNext();) { 
					FolderDesignColumn c = (FolderDesignColumn) i.next();
					if (c.isHidden()) {
						continue;
					}
	
					if (c.isShowAsIcons() || c.isShowAsColor()) {
						continue;
					}
	
					DocumentSummaryColumn dc = (DocumentSummaryColumn) columns.get((int) c.getSummaryColumn());
					String value = dc.getColumnValue();
	
					String key = c.getDisplayName();
					if (key == null || key.trim().length() == 0) {
						key = "COL" + String.valueOf(++counter); //$NON-NLS-1$
					}
	
					if (analyze(value) == Integer.MIN_VALUE) {
						continue;
					}
	
					if (key == null) {
						continue;
					}
	
					props.put(key, value);
				} 
			}
			catch (Exception e) {
				_logger.log(Level.FINE, "document summary property exception"); //$NON-NLS-1$
				return createProperties(summary);
			}

			return props;
		}
	}	
}
