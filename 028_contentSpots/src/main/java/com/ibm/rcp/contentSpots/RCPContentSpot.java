package com.ibm.rcp.contentSpots;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * An RCPContentSpot contains all of its IContentContrib's
 */
public class RCPContentSpot {

	String _spotId = null;

	/**
	 * Configuration elements matched to this spot. They are found once in the constructor and
	 * never re-read from the registry.
	 */
	List _contentContribs = null;

	/**
	 * Contribution instances from the last getContributions call. load and save act only on these,
	 * so they do nothing until getContributions or renderContrbutions has run.
	 */
	List _contributions = null;

	/**
	 * FillLayout type used by renderContrbutions. It must be set before rendering, because
	 * composites already built keep their layout.
	 */
	int _orientation = SWT.VERTICAL;

	/** extenion point ID */
	private static final String CONTENT_SPOT_ID = "com.ibm.rcp.contentSpots.extension";

	/** contributions entry **/
	private static final String CONTENT_CONTRIB_SPOT = "spot";

	/** implementation class **/
	private static final String CONTENT_CONTRIB_CLASS = "class";

	/**
	 * C'tor for the spot content
	 * @param context is the spot id value matched valued
	 */
	public RCPContentSpot(String context) {
		_spotId = context;
		_contentContribs = new ArrayList();
		_contributions = new ArrayList();

		// The registry is searched only here, so this instance never picks up contributions added
		// later.
		findContentContribs();
	}

	/**
	 * Gets the sorted possible contributions for the Content Spot
	 * This also sets each contributions configuration element
	 * @return list of IContentSpotContrib sorted from low to hightest weight
	 */
	public List getContributions() {
		if (_contentContribs == null)
			return null;

		// Each call creates fresh instances in the same list object. A list returned earlier
		// therefore changes too, and its old instances no longer receive load or save.
		_contributions.clear();

		for (Iterator it = _contentContribs.iterator(); it.hasNext();) { // iterate
			// the
			// contrib
			// list
			IConfigurationElement element = (IConfigurationElement) it.next();
			try {
				// This instantiates the class named by the element's class attribute. setConfig
				// must follow before sorting, because compareTo reads the weight from the
				// configuration.
				IContextSpotContrib contrib = (IContextSpotContrib) element.createExecutableExtension(CONTENT_CONTRIB_CLASS);
				contrib.setConfig(element);
				_contributions.add(contrib);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Sorted by ascending weight through compareTo.
			Collections.sort(_contributions);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return _contributions;

	}

	/**
	 * Renews all contributions and renders them into the Composite
	 * @param parent is the parent Composite to contain the rendered content
	 * @param style is the Composites' style. SWT.NONE is a good value
	 * @return the created composite
	 */
	public Composite renderContrbutions(Composite parent, int style) {
		Composite pnlComposite = new Composite(parent, style);
		pnlComposite.setBackground(parent.getBackground());

		// This builds new contribution instances, and these become the ones that load and save
		// use.
		List contributions = getContributions();

		FillLayout layout = new FillLayout();
		layout.type = _orientation;

		pnlComposite.setLayout(layout);

		for (Iterator it = contributions.iterator(); it.hasNext();) { // iterate the
			// contrib
			// list
			IContextSpotContrib contrib = (IContextSpotContrib) it.next();
			// Each contribution is a child of the panel, so FillLayout gives them equal shares in
			// weight order.
			contrib.createControl(pnlComposite);
		}

		return pnlComposite;
	}

	/**
	 * Sets the orientation to be used in rendering the contributions to a new Composite
	 * @param orientation the FillLayout type, SWT.HORIZONTAL or SWT.VERTICAL
	 */
	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	/**
	 * Finds all Platform contributions for this spot
	 */
	private void findContentContribs() {

		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(CONTENT_SPOT_ID);
		IConfigurationElement[] contributions = point.getConfigurationElements();
		// The search starts at level 0, the first "/" segment of the spot id.
		_contentContribs = findContentContribs(contributions, 0);

	}

	private String parseSpotId(String spot, int level) {
		StringTokenizer tokens = new StringTokenizer(spot, "/");
		int i = 0;
		String retVal = "";
		if (tokens.countTokens() <= level)
			return null;

		while (i <= level) {
			if (i != 0) {
				retVal += "/";
			}
			retVal += tokens.nextToken();
			i++;
		}

		return retVal;
	}

	private boolean compareSpotId(String spot, String source, int level) {
		String spotPart = parseSpotId(spot, level);
		return spotPart != null && spotPart.equals(parseSpotId(source, level));
	}

	/**
	 * Finds all contributions matching this spot, descending into nested
	 * contributions whose spot id matches at the given level
	 * @param contributions the configuration elements to search
	 * @param level the spot id segment level being compared
	 * @return the matching configuration elements, or null if contributions is null
	 */
	private List findContentContribs(IConfigurationElement[] contributions, int level) { // find
		// all
		// Platform
		// Contributions
		List list = new ArrayList();
		if (contributions == null) {
			return null;
		}

		for (int i = 0; i < contributions.length; i++) {
			IConfigurationElement element = contributions[i];
			String spot = element.getAttribute(CONTENT_CONTRIB_SPOT); // get the
			// spot
			if (element.getName().equals("contentContrib") && spot != null) {
				// On an exact id match the element itself is taken, and its children are not
				// searched.
				if (spot.equals(_spotId)) {
					list.add(element);
				} else {
					// A match at this level means the element groups deeper spots, so its children
					// are searched one level down. For example, spot "SomeID" against
					// "SomeID/SubContexts" matches at level 0, and the children are then checked
					// at level 1.
					if (compareSpotId(spot, _spotId, level)) {
						List retList = findContentContribs(element.getChildren(), level + 1);
						if (retList != null)
							list.addAll(retList);
					}
				}
			}
		}

		return list;
	}

	/**
	 * Loads all the contributions UI
	 * @param map the data to load into the contributions
	 */
	public void load(Map map) {
		// This acts only on instances from the latest getContributions call, and that list is
		// empty before the first call.
		for (Iterator it = _contributions.iterator(); it.hasNext();) { // iterate
			// the
			// contrib
			// list
			IContextSpotContrib contrib = (IContextSpotContrib) it.next();
			contrib.load(map);
		}

	}

	/**
	 * Saves all the contributions to a map
	 * @param map the Map to save the contributions' data to
	 */
	public void save(Map map) {
		for (Iterator it = _contributions.iterator(); it.hasNext();) { // iterate
			// the
			// contrib
			// list
			IContextSpotContrib contrib = (IContextSpotContrib) it.next();

			contrib.save(map);
		}

	}
	
}
