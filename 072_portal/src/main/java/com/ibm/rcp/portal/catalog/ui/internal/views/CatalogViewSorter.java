/*
 * Orders catalog entries in a JFace viewer by one column, picked by the int constants below, in
 * ascending or descending direction. compare sends each pair of entries to one per-column method
 * and negates the result for descending order. Most per-column methods break ties by localized
 * title through compareNames. Elements that are not catalog entries, such as placeholder rows,
 * compare as equal and keep their relative order. The column can be changed later through
 * setSortedColumn, but the direction is fixed when the sorter is built.
 */
package com.ibm.rcp.portal.catalog.ui.internal.views;

import com.ibm.rcp.portal.catalog.ui.internal.CatalogPlugin;
import com.ibm.rcp.portal.catalog.ui.internal.Messages;
import com.ibm.rcp.portal.catalog.ui.internal.model.MergedCompositeApplicationEntry;
import com.ibm.wps.app.cai.CompositeApplicationService;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

import java.util.Date;
import java.util.Locale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class CatalogViewSorter extends ViewerSorter
{
	/**
	 * Column keys that compare switches on; any other value reaches the assertion in the default
	 * branch.
	 */
	public static final int	NAME		= 0;
	public static final int	LOCKED		= 1;
	public static final int	OWNER		= 2;
	public static final int	LAST_UPDATED= 3;
	public static final int	SOURCE_URL	= 4;
	public static final int	INSTALLED	= 5;

	private int				_sortedColumn	= NAME;

	private boolean			_ascending		= true;

	/**
	 * The column should be one of the constants above; ascending false reverses every column's
	 * order.
	 */
	public CatalogViewSorter(int sortedColumn, boolean ascending)
	{
		_sortedColumn = sortedColumn;
		_ascending = ascending;
	}

    /**
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer,
	 *      java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2)
	{
		int ret = 0;
		// If either element is not an entry, ret stays 0, so such elements sort as equal to
		// everything.
		if ((e1 instanceof CompositeApplicationEntry) && (e2 instanceof CompositeApplicationEntry))
		{
			MergedCompositeApplicationEntry entry1 = (MergedCompositeApplicationEntry) e1;
			MergedCompositeApplicationEntry entry2 = (MergedCompositeApplicationEntry) e2;

			switch (_sortedColumn)
			{
				case NAME:
					ret = compareNames(entry1, entry2);
					break;
				case LOCKED:
					ret = compareLocked(entry1, entry2);
					break;
				case OWNER:
					ret = compareOwners(entry1, entry2);
					break;
				case LAST_UPDATED:
					ret = compareLastUpdated(entry1, entry2);
					break;
				case SOURCE_URL:
					ret = compareSourceURL(entry1, entry2);
					break;
				case INSTALLED:
					ret = compareInstalled(entry1, entry2);
					break;
				default:
					Assert.isTrue(false, "No code to handle the sorting of column " + _sortedColumn);
			}
			// Negation is applied after the column comparison, so the name tie-breaks inside each
			// method are reversed too.
			if (!_ascending)
			{
				ret = -ret;
			}
		}

		return ret;
	}

	/**
	 * Uses titles localized for the JVM's default locale, so the order follows the titles the user
	 * sees; if either title is null the pair compares as equal, with no further tie-break.
	 */
	protected int compareNames(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		Locale locale = Locale.getDefault();
		String appTitle1 = CatalogPlugin.getAppLocalizedTitle(entry1, locale);
		String appTitle2 = CatalogPlugin.getAppLocalizedTitle(entry2, locale);

		int ret = 0;
		if (appTitle1 != null && appTitle2 != null)
		{
			ret = getComparator().compare(appTitle1, appTitle2);
		}
		return ret;
	}

	/**
	 * A locked entry sorts before an unlocked one: entry1 with "locked"="true" and entry2 without
	 * it gives -1. Only the exact string "true" counts, and two entries with the same state give 0
	 * with no name tie-break.
	 */
	protected int compareLocked(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		int ret = 0;
		boolean entry1Locked = false;
		boolean entry2Locked = false;

		if (entry1.getAttribute("locked") != null && entry1.getAttribute("locked").equals("true"))
			entry1Locked = true;
		if (entry2.getAttribute("locked") != null && entry2.getAttribute("locked").equals("true"))
			entry2Locked = true;

		if (entry2Locked && !entry1Locked)
			ret = 1;
		if (entry1Locked && !entry2Locked)
			ret = -1;

		return ret;
	}

	protected int compareOwners(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		String owner1 = entry1.getOwnerName();
		String owner2 = entry2.getOwnerName();

		// A missing owner is treated as the empty string, so entries without an owner group
		// together rather than failing the comparison.
		if (owner1 == null)
			owner1 = "";
		if (owner2 == null)
			owner2 = "";

		int ret = getComparator().compare(owner1, owner2);
		if (ret != 0)
		{
			return ret;
		}

		return compareNames(entry1, entry2);
	}
	
	/**
	 * Maps a URL protocol, ignoring case, to its display label, so "http" and "https" share one
	 * label. Any other protocol gives the empty string, so all such entries group together.
	 */
	private String getDisplayedSourceURL(String protocol){
		String sourceURL="";
		if(protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https"))
			   sourceURL = Messages.SourceURLHTTP;
			else if(protocol.equalsIgnoreCase("nrpc"))
				sourceURL = Messages.SourceURLNSF;
			else if(protocol.equalsIgnoreCase("bundleentry"))
				sourceURL = Messages.SourceURLBundle;
			else if(protocol.equalsIgnoreCase("file"))
				sourceURL = Messages.SourceURLLocal;
		return sourceURL;
	}

	/**
	 * Sorts by the label shown for the source, not by the raw URL, then by name.
	 */
	protected int compareSourceURL(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		String sourceURL1 = getDisplayedSourceURL(entry1.getURL().getProtocol());
		String sourceURL2 = getDisplayedSourceURL(entry2.getURL().getProtocol()); 
		int ret = getComparator().compare(sourceURL1, sourceURL2);
		if (ret != 0)
		{
			return ret;
		}

		return compareNames(entry1, entry2);
	}

	/**
	 * Compares the same installed-state text that CatalogView shows, so the order matches the
	 * displayed column; equal texts fall back to name.
	 */
	protected int compareInstalled(MergedCompositeApplicationEntry entry1, MergedCompositeApplicationEntry entry2)
	{
		CompositeApplicationService capp = CatalogPlugin.getDefault().getCompositeApplicationService();

		String str1 = CatalogView.getInstalledText(capp, entry1);
		String str2 = CatalogView.getInstalledText(capp, entry2);

		int ret = getComparator().compare(str1, str2);
		if (ret != 0)
		{
			return ret;
		}

		return compareNames(entry1, entry2);
	}

	/**
	 * Both flags are fixed to false here, so the first branch always applies and the result is
	 * always the name comparison.
	 */
	protected int compareIsFavorites(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		int ret = 0;

		boolean isFav1 = false;
		boolean isFav2 = false;

		if (isFav1 == isFav2)
		{
			ret = 0;
		}
		else if (isFav1)
		{
			ret = -1;
		}
		else
		{
			ret = 1;
		}

		if (ret != 0)
		{
			return ret;
		}

		return compareNames(entry1, entry2);
	}

	/**
	 * Orders by the string form of each entry's id, then by name when the ids match.
	 */
	protected int compareTemplates(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		String id1 = entry1.getId().toString();
		String id2 = entry2.getId().toString();

		int ret = getComparator().compare(id1, id2);
		if (ret != 0)
		{
			return ret;
		}

		return compareNames(entry1, entry2);
	}

	/**
	 * An entry without a last-modified date sorts before one that has a date; two entries that
	 * both lack a date, or share the same date, are ordered by name.
	 */
	protected int compareLastUpdated(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{
		Date date1 = CatalogPlugin.getAppLastModified(entry1);
		Date date2 = CatalogPlugin.getAppLastModified(entry2);

		int ret = 0;
		if (date1 != null && date2 != null)
		{
			ret = date1.compareTo(date2);
		}
		else if (date1 == null && date2 != null)
		{
			ret = -1;
		}
		else if (date1 != null && date2 == null)
		{
			ret = 1;
		}
		if (ret != 0)
			return ret;

		return compareNames(entry1, entry2);
	}

	protected int compareIsAvailOffline(CompositeApplicationEntry entry1, CompositeApplicationEntry entry2)
	{

		boolean isOfflineSupp1 = entry1.supportsOffline();
		boolean isOfflineSupp2 = entry2.supportsOffline();

		// when offline support differs, it decides the order; otherwise offline availability does
		boolean isAvailableOffline1 = isOfflineSupp1;
		boolean isAvailableOffline2 = isOfflineSupp2;
		if (isOfflineSupp1 == isOfflineSupp2)
		{
			isAvailableOffline1 = entry1.isAvailableOffline();
			isAvailableOffline2 = entry2.isAvailableOffline();
		}

		int ret = 0;
		// ret is -1 whenever entry1's flag is set and 1 when only entry2's is set; only when
		// neither flag is set does the name decide.
		if (isAvailableOffline1)
		{
			ret = -1;
		}
		else if (isAvailableOffline2)
		{
			ret = 1;
		}

		if (ret != 0)
			return ret;

		return compareNames(entry1, entry2);
	}

	/**
	 * @return int (see the column constants of this class)
	 */
	public int getSortedColumn()
	{
		return _sortedColumn;
	}

	/**
	 * Set the current (desired) sorted column
	 * 
	 * @param sortedColumn int (see the column constants of this class)
	 */
	public void setSortedColumn(int sortedColumn)
	{
		// Only the column changes; the sort direction stays as it was given to the constructor.
		this._sortedColumn = sortedColumn;
	}

}
