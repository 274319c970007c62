/*
 * Sorts a view's documents into seven date categories: today, yesterday, rest of this week, last
 * week, rest of this month, last month and older. It keeps the layout of each category in a sorted
 * map from a two-digit sequence key ("00" to "06") to CICategoryData, which holds start and end
 * collection positions, an expanded flag and a UI total. The navigation helpers read that map to
 * turn caret moves, counts and offsets into collection positions, skipping collapsed and empty
 * categories. getCICategoryDates must be called in ascending sequence order, because each call for
 * sequence 2 and up takes its end date from the start date that the previous call stored in
 * _processedCal. A midnight date listener clears the map and asks the view part to reload its
 * content, and the sort helpers read the column layout from the active viewer's label provider and
 * the current sort from the runtime delegate.
 */
package com.ibm.rcp.csiviews.util;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.ServiceException;
import com.ibm.csi.types.SortColumn;
import com.ibm.csi.types.SortDirection;
import com.ibm.icu.util.Calendar;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.providers.CICategoryData;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.CSIPagedContentProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.jface.viewers.CollectionContentProvider;
import com.ibm.rcp.jface.viewers.IPagedContentProvider;
import com.ibm.workplace.ui.widgets.events.DateChangedEvent;
import com.ibm.workplace.ui.widgets.events.IDateListener;
import com.ibm.workplace.ui.widgets.events.SystemDateChangeTimer;
import com.ibm.workplace.ui.widgets.events.SystemDateChangedEvent;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Each instance serves one view part and listens for system date changes once
 * addDateChangeListener has been called. Its map and date fields belong to that instance, except
 * _processedCal, which is public.
 */
public class CIUtil implements IDateListener {
	
	/**
	 * The logger is bound to a resource bundle, so the keys that getLabelProvider and
	 * getPagedContentProvider pass as messages are looked up in that bundle.
	 */
	private static Logger _logger = Logger.getLogger(CIUtil.class.getName(), "com.ibm.rcp.csiviews.csiviews");
	
	/**
	 * These are localized labels for sequences 0 to 6, in order; getCICategoryText maps a sequence
	 * number onto them.
	 */
	public static final String TODAY = CSIViewsPlugin.getResourceString("str.categorizedInbox.today");
	public static final String YESTERDAY = CSIViewsPlugin.getResourceString("str.categorizedInbox.yesterday");
	public static final String RESTTHISWEEK = CSIViewsPlugin.getResourceString("str.categorizedInbox.restcurrentweek");
	public static final String LASTWEEK = CSIViewsPlugin.getResourceString("str.categorizedInbox.lastweek");
	public static final String RESTTHISMONTH = CSIViewsPlugin.getResourceString("str.categorizedInbox.restcurrentmonth");
	public static final String LASTMONTH = CSIViewsPlugin.getResourceString("str.categorizedInbox.lastmonth");
	public static final String OLDER = CSIViewsPlugin.getResourceString("str.categorizedInbox.oldermessage");
		
	/**
	 * getCICatNameColumn looks up the column that shows this attribute.
	 */
	public static final String CATEGORIZEDINBOX_CATNAME_ATTR = "CICategoryName";

	/**
	 * Every category header document has a unique id that starts with "CAT INBOX-", followed by
	 * its category key. isCICategory tests for this prefix, getCIId1 strips it, and setCIId adds
	 * it.
	 */
	public static final String CATEGORYINBOX = "CAT INBOX"+"-";
	public static final String DASH_SEPARATOR = "-";
	
	/**
	 * Two-digit formatting makes the map keys "00" to "06", so the TreeMap's string order matches
	 * numeric order and reverseOrder in getCINextExpandedCData walks from 6 down to 0.
	 */
	public static NumberFormat formatter = new DecimalFormat("00");
	/**
	 * Precomputed keys "00" through "06".
	 */
	public static String[] CICategoryKeys = {formatter.format(0), formatter.format(1), formatter.format(2),formatter.format(3), 
											 formatter.format(4),formatter.format(5), formatter.format(6)};

	/**
	 * Per instance: the last day this instance's categories were built for.
	 */
	private Date TODAYDt = null;
	
	/**
	 * Maps a sequence key string to its CICategoryData, kept in ascending key order by the
	 * TreeMap. The map stays null until initCIMap runs, and every reader treats null and empty the
	 * same way.
	 */
	private Map _CIMap = null;
	/**
	 * Stays -1 until a caller sets it. isInRightState uses this value minus 1 as the upper key, so
	 * with -1 it gets -2, and the negative check in isAllCICategoriesCollapsedOrExpanded then
	 * returns true.
	 */
	private int _applicableCatCount = -1;
	
	private CSIViewPart _csiViewPart = null;
	
	/**
	 * Pads to at least two digits, so 3 becomes "03" and 12 stays "12". The result matches the map
	 * keys.
	 */
	public static String getX(int i) {
		return formatter.format(i);
	}
	
	/**
	 * Returns the category key of a header document, or null for an ordinary document or any
	 * non-DocumentSummary object.
	 */
	public static String getCIId(Object object) {
		if (object != null && object instanceof DocumentSummary) {
			return getCIId1(((DocumentSummary)object).getDocumentKey().getUniqueId());
		}
		return null;
	}
	
	/**
	 * Splitting "CAT INBOX-03" on the prefix gives ["", "03"], so "03" is returned. An id without
	 * the prefix splits into one element and gives null, and so does a non-String id.
	 */
	public static String getCIId1(Object uniqueId) {
		if (uniqueId != null && uniqueId instanceof String) {
			String[] cia = ((String)uniqueId).split(CATEGORYINBOX);
			if(cia != null && cia.length > 1){
				return cia[1];
			}			
		}
		return null;
	}

	/**
	 * The inverse of getCIId1: "03" becomes "CAT INBOX-03".
	 */
	public static String setCIId(String catNameX) {
		StringBuffer sb = new StringBuffer();
		sb.append(CATEGORYINBOX).append(catNameX);
		return sb.toString();
	}
	
	/**
	 * Returns the full unique id, prefix included, or null when the object is not a
	 * DocumentSummary.
	 */
	public static String getCIDocUniqueKey(Object object) {
		if (object != null && object instanceof DocumentSummary) {
			return ((DocumentSummary)object).getDocumentKey().getUniqueId();
		}
		return null;
	}


	public CIUtil(CSIViewPart csiviewpart) {
		_csiViewPart = csiviewpart;
	}
	
	/**
	 * Registers with the shared timer so that dateChanged runs when the system date rolls over.
	 * Pair it with removeSystemDateChangeTimerListener, or the timer keeps a reference to this
	 * instance.
	 */
	public void addDateChangeListener() {
		debugCIFine(new String[] {"CIUtil: ***** addingDateChangeListener which listens to midnight *****"});
		SystemDateChangeTimer.getDefault().addDateChangeListener(this);		
	}

	public void removeSystemDateChangeTimerListener() {
		debugCIFine(new String[] {"CIUtil: ***** removeDateChangeListener which listens to midnight *****"});
		SystemDateChangeTimer.getDefault().removeDateChangeListener(this);		
	}	

	
	public Map getCIMap() {
		return _CIMap;
	}
	
	/**
	 * The existing map instance is cleared and reused rather than replaced, so a reference
	 * obtained earlier from getCIMap sees the reset.
	 */
	public void initCIMap() {
		if (_CIMap == null) {
			_CIMap = new TreeMap();
		    } else {
			_CIMap.clear();
		    }		
	}
	
	public void setApplicableCatCount(int count) {
		_applicableCatCount = count;
	}
	
	public int getApplicableCatCount() {
		return _applicableCatCount;
	}
	
	/**
	 * Acts only on system date events that the timer confirms as real changes, and only when the
	 * calendar day differs from TODAYDt. TODAYDt is updated before the view check, so a second
	 * event on the same day does nothing. The map is cleared and contentChanged is called only
	 * while the active model is in CI action and CI primary sort mode, so the categories are
	 * rebuilt for the new day.
	 */
	public void dateChanged(DateChangedEvent event) {
		if (event instanceof SystemDateChangedEvent && 
				SystemDateChangeTimer.getDefault().isSystemDateChanged((SystemDateChangedEvent) event)) {
			
			//here check to see if date has actually changed
			if (!isDateEqual(TODAYDt, event._date)) {
				TODAYDt = event._date;
				debugCIFine(new String[] {"......... date changed to " + TODAYDt + " ..................."});
				if (_csiViewPart != null && _csiViewPart.getActiveViewer().getCollectionModel() instanceof ICSICollectionModel &&
						((ICSICollectionModel)_csiViewPart.getActiveViewer().getCollectionModel()).isCIAction() && 
						((ICSICollectionModel)_csiViewPart.getActiveViewer().getCollectionModel()).isCIPrimarySort()) {
				    initCIMap();
				    _csiViewPart.contentChanged(_csiViewPart.getRuntimeFolder());		
				}				
			}
		}		
	}
	
	/**
	 * Compares year, month and day in the default ICU calendar and ignores the time of day. If
	 * either date is null the result is false, so the first event after construction, when TODAYDt
	 * is still null, always counts as a change.
	 */
	private boolean isDateEqual(Date d1, Date d2) {
		if ((d1 == null) || (d2 == null)) return false;

		Calendar c = Calendar.getInstance();
		c.setTime(d1);
		int day1 = c.get(Calendar.DATE);
		int month1 = c.get(Calendar.MONTH);
		int year1 = c.get(Calendar.YEAR);

		c.setTime(d2);
		int day2 = c.get(Calendar.DATE);
		int month2 = c.get(Calendar.MONTH);
		if (year1 != c.get(Calendar.YEAR))
			return false;
		if (month1 != month2)
			return false;
		if (day1 != day2)
			return false;

		return true;
	}
	
	/**
	 * A key counts as a category header only when its unique id starts with the "CAT INBOX-"
	 * prefix.
	 */
	public boolean isCICategory(IDocumentKey key) {
		if (key == null) {
			return false;
		}
		if (key.getUniqueId().startsWith(CATEGORYINBOX)) {
			return true;
		}
		return false;
	}
	
	/**
	 * A null or empty selection gives false. Otherwise the result is true unless some
	 * DocumentSummary in the selection lacks the header prefix; other element types are ignored,
	 * so a selection holding only non-DocumentSummary items also gives true.
	 */
	public boolean isCICategory(StructuredSelection sel) {
		if (sel == null) {
			return false;
		}
		List selList = sel.toList();
		if(selList == null || selList.isEmpty()) {
			return false;
		}
		boolean isCIViewOpt = true;
		for(Object o:selList) {
			if((o instanceof DocumentSummary) && getCIId(o) == null) {
				isCIViewOpt = false;
				break;
			}
		}
		return isCIViewOpt;
	}

	/**
	 * Scans the map linearly for the entry whose catKey, formatted to two digits, matches catKeyX
	 * ignoring case, and returns that entry's map key. With a null or empty map the input comes
	 * back unchanged; with no match the result is null.
	 */
	public String convertKeyToSeq(String catKeyX) {
		if(catKeyX == null) {
			return null;
		}
		if(getCIMap() == null || getCIMap().isEmpty()) {
			return catKeyX;
		}
		String _id = null;
		Map.Entry _en;
		for(Iterator it=getCIMap().entrySet().iterator(); it.hasNext();) {
			_en = (Map.Entry)it.next();
			String seqX = (String)_en.getKey();
			CICategoryData cdata = (CICategoryData)_en.getValue();
			if(cdata != null && getX(cdata.getCatKey()).equalsIgnoreCase(catKeyX)) {
				_id = seqX;
				break;
			}
		}
		return _id;
	}
	
	/**
	 * Reverses convertKeyToSeq: it looks up the entry by sequence key and formats its catKey. It
	 * passes the input through unchanged on an empty map and returns null for an unknown key.
	 */
	public String convertSeqToKey(String catSeqX) {
		if(catSeqX == null) {
			return null;
		}
		if(getCIMap() == null || getCIMap().isEmpty()) {
			return catSeqX;
		}
		CICategoryData cdata = getCICategoryData(catSeqX);
		if(cdata != null) {
			return getX(cdata.getCatKey());
		}
		return null;
	}

	
	/**
	 * A null key, a missing map or a key not in the map all count as empty, so callers can test
	 * arbitrary keys without checking the map first.
	 */
	public boolean isCIEmptyCategory(String cdataX) {
		if(cdataX != null && getCIMap() != null && !getCIMap().isEmpty()) {
			return cdataX != null && getCIMap().containsKey(cdataX) ?
			isCIEmptyCategory((CICategoryData)getCIMap().get(cdataX)) : true;
		}
		return true;
	}
	
	
	/**
	 * A null entry counts as empty. A category that has positions but a zero UI total does not.
	 */
	public boolean isCIEmptyCategory(CICategoryData cdata) {
		//a category without start/end positions and without documents is treated as empty
		return cdata == null || (cdata.getStartPos() == null && 
				cdata.getEndPos() == null && cdata.getUITotal() == 0);
	}

	
	/**
	 * Index 0 and any index below the array length select that element; a negative or too-large n
	 * leaves obj null and returns null. The result is the key of the expanded category whose range
	 * holds the document.
	 */
	public String getCICategoryNthObjIn(Object[] objs, int n) {
		if(objs == null || objs.length == 0) {
			return null;
		}
		Object obj = null;
		String id = null;
		
		if(n == 0) {
			obj = objs[0];
		}
		else if (n < objs.length) {
			obj = objs[n];
		}
		if(obj != null && obj instanceof DocumentSummary) {
			id = getCICategory(((DocumentSummary)obj).getPosition(),
					true);
		}
		return id;
	}
	
	//validate caret/document position
	public boolean isInRightState(Object objSum, boolean isDown, boolean isDoc) {
		// There are four cases, checked only when the active viewer has a paged content provider.
		// Moving down onto a document requires every non-empty category from 0 to count-1 to be
		// expanded. Moving down otherwise requires the object's category not to be collapsed.
		// Moving up onto a document requires every category to be collapsed. Moving up otherwise
		// requires the object's category to be collapsed.
		if (objSum == null || !(objSum instanceof DocumentSummary))
			return false;

		boolean isIn = false;

		if (getPagedContentProvider(_csiViewPart.getActiveViewer()) != null) {
			_csiViewPart.getActiveViewer();
			if (//forward direction
				(isDown && isDoc && isAllCICategoriesCollapsedOrExpanded(
						0, getApplicableCatCount()-1, true))
				|| 
			    (isDown && !isDoc && !isCICatCollapsed(objSum)))
			{
				isIn = true;
			}
			else if (
					//backward direction
					(!isDown && isDoc && isAllCICategoriesCollapsedOrExpanded(
							0, getApplicableCatCount()-1, false))
				||
			    (!isDown && !isDoc && isCICatCollapsed(objSum)))
			{
				isIn = true;					
				}
			}
		return isIn;	
	}
	
	
	/**
	 * Checks the inclusive key range for collapsed categories; it is the isExpand=false form of
	 * the shared check.
	 */
	public boolean isAllCICatCollapsed(int fromCatKey, int toCatKey) {
		return isAllCICategoriesCollapsedOrExpanded(fromCatKey, toCatKey, false);
	}
	
	/**
	 * Returns true when any bound is negative or the map is empty. Otherwise it returns false as
	 * soon as a non-empty category in the range is in the wrong state: expanded when the check is
	 * for collapsed, or collapsed when the check is for expanded. Missing and empty categories
	 * never make it fail.
	 */
	private boolean isAllCICategoriesCollapsedOrExpanded(int fromCatKey, int toCatKey, boolean isExpand) {
		if (fromCatKey < 0 || toCatKey < 0 || getCIMap() == null || getCIMap().isEmpty()) {
			return true;
		}
		CICategoryData cdata = null;
		boolean isCExpanded = true;

		int _f = fromCatKey;
		int _t = toCatKey;
		// Reversed bounds are swapped, so the range 5 to 2 is checked as 2 to 5.
		if (fromCatKey > toCatKey) {
			_f = toCatKey;
			_t = fromCatKey;
		}
		
		for (int i = _f; i < _t + 1; i++) {
			cdata = (CICategoryData) getCIMap().get(getX(i));
			if(cdata != null && !isCIEmptyCategory(cdata) && ((!isExpand && cdata.isExpanded()) || (isExpand && !cdata.isExpanded() ))) {
				isCExpanded =  false;
				break;
			}
		}
		return isCExpanded;		
	}
	
	
	/**
	 * Moves n documents from destDS, counting only documents in expanded, non-empty categories and
	 * jumping over collapsed ones. For example, going down from position 5 in a category spanning
	 * 3..8 with n=6 uses 4 documents there (5..8), leaves 2, and then in a next expanded category
	 * spanning 20..30 lands on 20+2-1=21. If no further category exists, the result is the last
	 * boundary reached, or null if none was reached.
	 */
	public CollectionPosition getCIAdjustedNthDoc(DocumentSummary destDS, boolean isDown, boolean isDoc, int n) {
		if (destDS == null || n < 1) {
			return null;
		}
		CollectionPosition adjustBcp = null;
		CollectionPosition adjustcp = null;
		String destCatX = getCICategory(destDS.getPosition(), true);
		String adjustCatX = null;
		CICategoryData adjustBCData = null;
		CICategoryData adjustCData = null;

		boolean isFirstDestCat = false;
		boolean isEndBoundary = false;

		int rcount = n;

		while (!isEndBoundary) {
			// This is true only on the first pass, while adjustBCData is still null, so the
			// destination document's own position is used just once.
			isFirstDestCat = false; // take document summary (for Destination) into consideration only once
			if (adjustBCData != null) { // [not first run] already advanced to
										// a different category
				isFirstDestCat = false;
			} else { // [first run] initial category
				isFirstDestCat = true;
			}

			// on the first run the destination category itself is considered as well
			adjustCData = getCINextExpandedCData(destCatX, isDown,
					isFirstDestCat);
			

			// This is null when no expanded, non-empty category remains in the direction of
			// travel, or when destDS is not inside an expanded category, since destCatX is then
			// null.
			if (adjustCData == null) { // This will probably occur when trying to go backwards in the categorized inbox 
									   //and all categories, including the current one were collapsed.
				isEndBoundary = true;
				break;
			}
			
			adjustCatX = null;
			// Without both bounds the count cannot be continued, so the walk stops at the last
			// boundary already recorded.
			adjustBcp = adjustCData.getStartPos();
			if (adjustBcp == null) {
				isEndBoundary = true;
				break;
			}
			CollectionPosition adjustEcp = adjustCData.getEndPos();
			if (adjustEcp == null) { 
				isEndBoundary = true;
				break;
			}

			if (isDown) {
				// In the first category the count starts at the destination itself, inclusive; in
				// later categories it starts at the category start.
				CollectionPosition begindocpos = isFirstDestCat ? destDS.getPosition()
						: adjustBcp;
				int rcDiff = adjustEcp.getRootValue()- begindocpos.getRootValue() + 1;

				// For example, begin 5, end 8 and rcount 3 give rcDiff 4 and 3-4 <= 0, so the
				// target is 5+3-1=7.
				if (rcount - rcDiff <= 0) { // destination found
					adjustcp = new CollectionPosition(String.valueOf(begindocpos.getRootValue() + rcount - 1));
					break;
				}
				rcount = rcount - rcDiff;
				// Records the category end so that a walk which runs out of categories returns the
				// last document reached.
				adjustcp = adjustEcp;
			} else { //up
				CollectionPosition enddocpos = isFirstDestCat ? destDS.getPosition()
						: adjustEcp;
				// This mirrors the downward case. Going up from 5 in 3..8 with n=2 gives rcDiff 3,
				// so the target is 5-2+1=4; with n=4 the count carries over as 1 and the walk
				// continues from the start, 3.
				int rcDiff = enddocpos.getRootValue() - adjustBcp.getRootValue() + 1;
				if (rcount - rcDiff <= 0) { // destination found
					adjustcp = new CollectionPosition(String.valueOf(enddocpos.getRootValue() - rcount + 1));
					break;
				} else {
					rcount = rcount - rcDiff;
					adjustcp = adjustBcp;
				}
			}

			/* The destination document is not the current doc and is not in the current destination category */

			if (isFirstDestCat) {
				isFirstDestCat = false;
			}
			// The next search starts from this category's key, rebuilt from its sequence number,
			// so getCINextExpandedCData returns the category beyond it.
			adjustCatX = getX(adjustCData.getCatSeq());
			destCatX = adjustCatX; // reset

			adjustBCData = adjustCData; // For the next search in the next
										// category
		}

		
		
		debugCIFine(new String[] {"getCIAdjustedNthDoc... ds:", String.valueOf(destDS.getPosition().getRootValue()), 
				", isNext:", String.valueOf(isDown), ", count=", String.valueOf(n),
				", the adjusted doc:", adjustcp == null ? "null":String.valueOf(adjustcp.getRootValue())});
		
		return adjustcp;
	}


	
	/**
	 * Copies the map into a TreeMap sorted ascending for down or descending for up, then walks it
	 * until destCatX is found, ignoring case. If checkCurrCat is set and that category is expanded
	 * and non-empty, it is returned. Otherwise the first later category in that direction that is
	 * expanded and non-empty is returned. The result is null when destCatX is not a key or no such
	 * category exists.
	 */
	public CICategoryData getCINextExpandedCData(String destCatX, boolean isDown,
			boolean checkCurrCat) {
		if(destCatX == null) {
			return null;
		}
		CICategoryData _cdata = null;
		boolean foundDestCat = false;
		if (getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		Map _tm = null;
		if(isDown) {
			_tm = new TreeMap();
			_tm.putAll(getCIMap());
		}
		else { //up
			_tm = new TreeMap(Collections.reverseOrder());
			_tm.putAll(getCIMap());
		}
		Map.Entry _en = null;
		for(Iterator it=_tm.entrySet().iterator(); it.hasNext();) {
			_en = (Map.Entry)it.next();
			String _sx = (String)_en.getKey();
			CICategoryData _cd = (CICategoryData)_en.getValue();
			if(destCatX.equalsIgnoreCase(_sx)) {
				foundDestCat = true;
				if(checkCurrCat && _cd.isExpanded() && !isCIEmptyCategory(_cd)) {
					return _cd;
				}
				continue;
			}
			else if(foundDestCat && !isCIEmptyCategory(_sx) && _cd != null && _cd.isExpanded()) {
				_cdata = _cd;
				break;
			}
		}
		return _cdata;
	}
	
	//returns null if nothing is expanded
	
	public CollectionPosition getCINextPosition(String destCatX, int n) {
		if(destCatX == null) {
			return null;
		}
		CollectionPosition adjustcp = null;
		debugCIFine(new Object[] {"getCINextPosition(), catSeqX =", destCatX, ", count=", String.valueOf(n)});
		boolean foundadjDest = false;
		int hintDiff = 20;  //DUMMY HINT DIFF
		CICategoryData adjCd = null;

		debugCIFine(new Object[] {"Lets find the prev expanded category and adjust cp ..."});
		adjCd = getCINextExpandedCData(destCatX, false, true);
		if (adjCd != null) {
			adjustcp = adjCd.getStartPos();
			if (adjCd.getUITotal() > hintDiff) {
				adjustcp = new CollectionPosition(String.valueOf(adjCd.getEndPos().getRootValue() - hintDiff));
			} 
			debugCIFine(new Object[] {"... found the prev expanded category ", 
					adjCd.getCatSeq(), "(", adjCd.getStartPos(), "-", adjCd.getEndPos(), 
					")", " and adjust cp to ", adjustcp});

			foundadjDest = true;
		}
		if (!foundadjDest) {
			debugCIFine(new Object[] {"Nothing in prev. direction... Now, lets find the next expanded category and adjust cp ..."});
			String firstCatX = getCIFirstCatSeqX();
			adjCd = getCINextExpandedCData(firstCatX, true, true);
			if (adjCd != null) {
				adjustcp = adjCd.getStartPos();
				debugCIFine(new Object[] {
						"ok, Adjusting cp to starting position of category ",
						String.valueOf(adjCd.getCatSeq()), ", adjustcp=", adjustcp});
			} else { // nothing is expanded
				adjustcp = null;
				debugCIFine(new Object[] {
						"No category is expanded, setting cp to null"});
			}
		}
		return adjustcp;
	}
	

	
	/**
	 * Returns null for a null key, an empty map or a key that is not present; it never creates
	 * entries.
	 */
	public CICategoryData getCICategoryData(String cid) {
		if (cid == null || getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		CICategoryData cdata = null;
		if(getCIMap().containsKey(cid)) {
			cdata = (CICategoryData)getCIMap().get(cid);
		}
		return cdata;
	}

	/**
	 * Searches expanded categories first. Only when nothing matches and checkExpandedOnly is false
	 * does it search again with collapsed categories included, so a document inside a collapsed
	 * category can still be placed.
	 */
	public String getCICategory(CollectionPosition docpos,boolean checkExpandedOnly) {
		if(docpos == null) { 
			return null;
		}
		if (getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		String cid = null;
		cid = getCICategory1(docpos, true, true);
		if (cid == null && !checkExpandedOnly) {
			cid = getCICategory1(docpos, checkExpandedOnly, true);
		}
		return cid;
	}

	/**
	 * Returns the key of the first category in ascending key order whose range contains the
	 * document's root value, bounds included, skipping null and empty entries and, when
	 * expandedOnly is set, collapsed ones. exact uses the real start and end positions, and the
	 * other mode uses the hint positions. A missing bound counts as 0.
	 */
	public String getCICategory1(CollectionPosition docpos, boolean expandedOnly, boolean exact) {
		if(docpos == null) {
			return null;
		}
		if (getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		int startPos = 0;
		int endPos = 0;

		String cid = null;
		int dpos = docpos.getRootValue();
		
		Map.Entry _en;
		for(Iterator it=getCIMap().entrySet().iterator(); it.hasNext();) {
			_en = (Map.Entry)it.next();
			String mapKeyX = (String)_en.getKey();
			CICategoryData cdata = (CICategoryData)_en.getValue();
			if(cdata == null || isCIEmptyCategory(cdata) || (expandedOnly && !cdata.isExpanded())) {
				continue;
			}
			startPos = 0;
			endPos = 0;
			if(exact) {
				if (cdata.getStartPos() != null) {
					startPos = cdata.getStartPos().getRootValue();
				}
				if (cdata.getEndPos() != null) {
					endPos = cdata.getEndPos().getRootValue();
				}
		} else {
				if(cdata.getHintStartPos() != null) {
					startPos = cdata.getHintStartPos().getRootValue();
				}
				else {
					//hint not calculated,,,, should not occur since the callers are using exact = true

					debugCIWarning(new String[] {" cdata.hintstartpos is null, mapKeyX=", mapKeyX});
				}

			if(cdata.getHintEndPos() != null) {
				endPos = cdata.getHintEndPos().getRootValue();
			}
		}

			// This is start <= dpos <= end. With a range of 3..8, both 3 and 8 match and 9 does
			// not.
			if((dpos == startPos || dpos == endPos) || 
					(dpos < endPos && dpos > startPos)) {
				cid = mapKeyX;
				break;
			}
		}
		return cid;
	}		
		
	/**
	 * Recomputes the hint positions in ascending key order. Categories that are expanded, and
	 * sequence 0 in every state, keep their real positions. Each other collapsed category is
	 * packed directly after the previous hint end with the same document count. Empty categories
	 * get null hints and leave the running end unchanged.
	 */
	public void updateCIHintPositions() {
		if (getCIMap() == null || getCIMap().isEmpty() || getCIMap().values() == null) {
			return;
		}
		int diff = 0;
		int startDiff = 0;
		int endDiff = 0;
		for(Iterator it=getCIMap().values().iterator(); it.hasNext();) {
			CICategoryData cdata = (CICategoryData)it.next();
			 if(isCIEmptyCategory(cdata)) {
				 cdata.setHintStartPos(null);
				 cdata.setHintEndPos(null);				 
				 continue;
				}
				
			if ((!cdata.isExpanded() && cdata.getCatSeq() != 0)) {
				if (cdata.getStartPos() != null) {
					startDiff = cdata.getStartPos()
							.getRootValue();
				}
				if (cdata.getEndPos() != null) {
					endDiff = cdata.getEndPos().getRootValue();
				}
				// Suppose sequence 0 is expanded over 1..10, so diff is 10, and collapsed sequence
				// 1 sits at 40..44. Then count is 5 and its hints become 11..15, which makes diff
				// 15 for the next category.
				int count = (endDiff - startDiff) + 1;
				// collapsed categories follow directly after the previous hint end
				cdata.setHintStartPos(new CollectionPosition(String.valueOf(diff + 1)));
				cdata.setHintEndPos(new CollectionPosition(String.valueOf(diff + count)));
				diff = cdata.getHintEndPos().getRootValue();
				} else {
				// diff goes back to 0 before it is set to the real end, so if the end is missing,
				// the next collapsed category's hints start at 1.
				diff = 0;
				if (cdata.getStartPos() != null) {
					cdata.setHintStartPos(new CollectionPosition(String.valueOf(cdata.getStartPos().getRootValue())));
				}
				if (cdata.getEndPos() != null) {
					cdata.setHintEndPos(new CollectionPosition(String.valueOf(cdata.getEndPos().getRootValue())));
					diff = cdata.getEndPos().getRootValue();						
				}
			}
		}
	}

		
	/**
	 * Treats each non-empty category as occupying UITotal+1 slots and subtracts them from the
	 * offset one category at a time. When the remainder exactly equals a category's slot count,
	 * the key of the next map entry is returned. For example, with totals of 3 for "00" and 5 for
	 * "01", offset 4 returns "01", offset 10 returns "02", and offset 2 returns null. An offset of
	 * -1, an empty map, or a match on the last entry also gives null.
	 */
	public String getCICat(int dummyCaretPos) {
		if (dummyCaretPos == -1 || getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		int dpos = dummyCaretPos;
		int tmpdpos = 0;
		String categoryId = null;

		boolean found = false;
		Map.Entry _en;
		for(Iterator it=getCIMap().entrySet().iterator(); it.hasNext();) {
			_en = (Map.Entry)it.next();
			String mapKeyX = (String)_en.getKey();
			CICategoryData cdata = (CICategoryData)_en.getValue();
			if(found) {
				categoryId = mapKeyX;
				break;
			}
			if(isCIEmptyCategory(cdata)) {
				continue;
			}
			tmpdpos = cdata.getUITotal() + 1;
			if(dpos > tmpdpos) {
				dpos -= tmpdpos;
				continue;
			} else if (dpos == tmpdpos) {
				found = true;
				continue;
			} else {
				break; //dpos is not in this category
			}
		}
		if(categoryId == null) {
			debugCIFine(new Object[] {"offset=", String.valueOf(dummyCaretPos),
					" is NOT pointing to a dummy category document"});
		}
		else {
			debugCIFine(new Object[] {"offset=", String.valueOf(dummyCaretPos),
					" points to dummy category document ", categoryId});
		}
		return categoryId;
	}
		
	/**
	 * Returns the lowest key whose category is not empty, or null when every category is empty.
	 */
	public String getCIFirstCatSeqX() {
		if (getCIMap() == null || getCIMap().isEmpty()) {
			return null;
		}
		String catSeqX = null;
		Map.Entry _en;
		for(Iterator it=getCIMap().entrySet().iterator(); it.hasNext();) {
			_en = (Map.Entry)it.next();
			String seqX = (String)_en.getKey();
			if(isCIEmptyCategory((CICategoryData)_en.getValue())) {
				continue;
			}
			else { 
				//returns the first non-empty catSeqX
				catSeqX = seqX;
				break;
			}
		}
		return catSeqX;
	}

	/*  Method   : getCIExpandCollapseStartPos
	 *  Abstract : return the start position of the destination category  
	 *  ------------------------------------
	 *  1. if the given category is not empty and expanded, return its start position.
	 *  2. otherwise look for the next expanded, non-empty category and return its start position.
	 *     
	 *  @return 	CollectionPosition		collection position to move the caret to
	 *  @param  	String 				cid										
	 */
	public CollectionPosition getCIExpandCollapseStartPos(String cid) {
		// An unknown cid gives null. When the category is collapsed or empty, the search excludes
		// it and looks only forward, toward higher keys.
		if(cid == null) {
			return null;
		}
		CollectionPosition cp = null;
		CICategoryData currCData = getCICategoryData(cid);
		if (currCData != null) {
			if(!isCIEmptyCategory(currCData) && currCData.isExpanded()) {
			cp = currCData.getStartPos();
		} else {
				//either current category is empty or collapsed, look for next Category
				currCData = getCINextExpandedCData(cid, true, false);
				if (currCData != null) {
					cp = currCData.getStartPos();
				}
			}
		}
		return cp;
	}
		
	//true if the document is at the start position of its expanded category
	public boolean isCICatFirstDoc(DocumentSummary childds) {
		// Finds the document's expanded category and compares the category start with the
		// document's root value. Documents outside expanded categories give false.
		if(childds == null) {
			return false;
		}
		String cid = getCICategory(childds.getPosition(), true);
		CICategoryData cdata = getCICategoryData(cid);
		if(cdata == null || cdata.getStartPos().getRootValue() !=
				childds.getPosition().getRootValue()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Looks only at the entry with the lowest key. It returns true when that category is empty or
	 * collapsed, and false when the map is missing or empty.
	 */
	public boolean isCIFirstCatCollapsedOrEmpty() {
		if (getCIMap() == null || getCIMap().isEmpty()) {
			return false;
		}
		CICategoryData cdata = (CICategoryData)getCIMap().values().iterator().next();
		if (!isCIEmptyCategory(cdata) && (cdata == null || cdata.isExpanded())) {
			return false;
		}
		return true;
	}


	/*  Method   : isThreadOperation 
	 *  Abstract : return true if the destination is a valid thread operation of the current caret. 
	 *
	 *  @return boolean		return true if destination to move the caret to is single step move (move to only next or prev document)
	 *  @param  DocumentSummary 	currentCaretDocSummary										
	 *  @param  boolean isNext    true for next, false for prev
	 */
	public boolean isThreadOperation(DocumentSummary currentCaretDocSummary, boolean isNext) {
		// A step down out of a collapsed category is never a thread step. Inside a category that
		// is not collapsed, a thread count above 1 makes a step down a thread step, while a step
		// up also requires the sub-view model to be expanded.
		if(currentCaretDocSummary == null) {
			return false;
		}
		boolean singleStepMove = false;
		if (isCICatCollapsed(currentCaretDocSummary) && isNext) {
			singleStepMove = false;
		}
		else if (!isCICatCollapsed(currentCaretDocSummary) && isNext &&
				currentCaretDocSummary.getThreadCount() > 1) { //0 is also ignored
			singleStepMove = true;
		}
		else if (!isCICatCollapsed(currentCaretDocSummary) && !isNext &&
				currentCaretDocSummary.getThreadCount() > 1 && isThreadExpanded()) { //0 is also ignored
			singleStepMove = true;
		}
		return singleStepMove;
	}
	
	/**
	 * Returns false unless the active viewer's model is an ICSICollectionModel whose sub-view
	 * model exists and is expanded.
	 */
	private boolean isThreadExpanded() {
	 	ICSICollectionModel model;
 		boolean isExpanded = false;
		if(_csiViewPart != null &&
				_csiViewPart.getActiveViewer() != null &&
				_csiViewPart.getActiveViewer().getCollectionModel() != null &&
				_csiViewPart.getActiveViewer().getCollectionModel() instanceof ICSICollectionModel) {
			model = (ICSICollectionModel)_csiViewPart.getActiveViewer().getCollectionModel();
			return model.getSubViewModel() != null &&
					model.getSubViewModel().isExpanded();
		}
		return isExpanded;
	}
	
	/**
	 * For a header document, its key is first converted to a map key. For any other document, its
	 * category is found by position with collapsed categories included. A document in no category
	 * counts as not collapsed.
	 */
	public boolean isCICatCollapsed(Object obj) {
		if(obj == null || !(obj instanceof DocumentSummary)) {
			return false;
		}
		String catSeqX = null;
		
		String doccatId = getCIId(obj);
		if (doccatId != null) { //CI category header document
			catSeqX = convertKeyToSeq(doccatId);
		} else {
			catSeqX = getCICategory(((DocumentSummary)obj).getPosition(),false);
		}
		return catSeqX != null ? isCICatCollapsed(catSeqX) : false;
	}
	
	/**
	 * Only an entry that is present and not expanded counts as collapsed; a missing key gives
	 * false.
	 */
	public boolean isCICatCollapsed(String catSeqX) {
		if(catSeqX == null || getCIMap() == null || getCIMap().isEmpty()) {
			return false;
		}
		boolean collapsed = false;
		Object result = getCIMap().get(catSeqX);
		if (result != null && result instanceof CICategoryData && !((CICategoryData)result).isExpanded()) {
			collapsed = true;
		}
		return collapsed;
	}
	
	
	/**
	 * Reads the caret from the model's folder state. The result is true only when a quick find is
	 * active or the view has just left a full-text search, and the caret does not fall inside any
	 * expanded category.
	 */
	public boolean isCICurrCaretInCollapsedCategory() {
		boolean inCollapsedCategory = false;
		if(_csiViewPart != null && _csiViewPart.getCSICollectionModel() != null) {
			CollectionPosition dcaretCp = AppUtil.getCaretPosition(_csiViewPart.getCSICollectionModel().getFolderState());
			debugCIFine(new Object[] {"isCIQuickFindCategoryCollapsed... folderstate caret:", dcaretCp});
			String caretcatx = getCICategory(dcaretCp, true);
			if ((isCIQuickFind() || isCIPostSearch()) && caretcatx == null) {
				inCollapsedCategory = true;
				debugCIFine(new Object[] {"The caret from Quick find result or the caret after clearing Full Text Search is in the collapsed category"});
			}
		}
		return inCollapsedCategory;		
	}
	
	/**
	 * Quick find is recognised as a model in post-search state with no update cause string, while
	 * CI primary sort is active.
	 */
	public boolean isCIQuickFind() {
		boolean isQFind = false;
		
		if (_csiViewPart != null && _csiViewPart.getCSICollectionModel().isPostSearch() && _csiViewPart.getCSICollectionModel().getUpdateCauseString() == null && isCIPrimarySort()) {
			isQFind = true;
		}			
		return isQFind;
	}
	
	/**
	 * Unlike isCIQuickFind, this uses the view part's own post-search flag.
	 */
	public boolean isCIPostSearch() {
		boolean isPSearch = false;
		
		if (_csiViewPart != null && _csiViewPart.isPostSearch() && isCIPrimarySort()) {
			isPSearch = true;
		}			
		return isPSearch;
	}
	
	
	/**
	 * True only when the folder state exists and reports zero top-level entries.
	 */
	public boolean isCINoDocument() {
		boolean isNoDoc = false;
		if (_csiViewPart != null && _csiViewPart.getCSICollectionModel().getFolderState() != null &&
				_csiViewPart.getCSICollectionModel().getFolderState().getTopLevelEntries() == 0) {
			isNoDoc = true;
		}
		return isNoDoc;
	}
	
	
	/**
	 * True only for a header document whose key equals catHeaderX, ignoring case.
	 */
	public boolean isMatchCategory(DocumentSummary ds, String catHeaderX) {
		if(ds == null || catHeaderX == null) {
			return false;
		}		
		String catId = getCIId(ds);
		if (catId != null && catId.equalsIgnoreCase(catHeaderX)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for a non-numeric key. Sequences outside 0..6
	 * give null.
	 */
	public String getCICategoryText(String catSeqX) {
		if(catSeqX == null) {
			return null;
		}
		String str = null;
		int seq = Integer.valueOf(catSeqX);
		if (seq == 0) {
			str = TODAY;
		} else if (seq == 1) {
			str = YESTERDAY;
		} else if (seq == 2) {
			str = RESTTHISWEEK;
		} else if (seq == 3) {
			str = LASTWEEK;
		} else if (seq == 4) {
			str = RESTTHISMONTH;
		} else if (seq == 5) {
			str = LASTMONTH;
		} else if (seq == 6) {
			str = OLDER;
		}
		return str;
	}
	

	/**
	 * Holds the start date of the most recent non-empty category computed by getCICategoryDates,
	 * and the next call uses it to derive its end date. Calls that return null leave it unchanged.
	 */
	public Calendar _processedCal = null;

	/**
	 * Returns {start, end} as day-start dates for one category, or null when that category is
	 * empty for the day. The reference day is genDate, or the current time when genDate is null.
	 * Sequences 2 to 6 read _processedCal, so they depend on an earlier call having set it.
	 */
	public Date[] getCICategoryDates(String catSeqX, Date genDate) {
		if(catSeqX == null) {
			return null;
		}
		
		Date[] dates = new Date[2];
		Date desDate = new Date();
		// Calendar.getTime returns a new Date, so the day-start adjustment below works on a copy
		// and leaves genDate as it was passed.
		if(genDate != null) {
			Calendar _cal = Calendar.getInstance();
			_cal.setTime(genDate);
			desDate = _cal.getTime();
		}

		CSIPagedContentProvider.setDateToStartOfDay(desDate);
		// Setting TODAYDt here keeps dateChanged from
		// reloading for a day the categories were already built for.
		TODAYDt = desDate;
				
		Calendar cal = Calendar.getInstance();
		cal.setTime(desDate);
		
		Calendar ecal = Calendar.getInstance();
		ecal.setTime(desDate);
		
		Calendar propagateCal = null;
		if(_processedCal != null) {
			propagateCal = Calendar.getInstance();
			propagateCal.setTime(_processedCal.getTime());
		}
		
		// cdow is counted from the first day of the week. With Monday as the first day (2), a
		// Sunday (1) becomes 8, so cdow-fdow is 6 days since the week began.
		int fdow = cal.getFirstDayOfWeek();
		int cdow = cal.get(Calendar.DAY_OF_WEEK);
		if (cdow < fdow) cdow += 7; // count days of week from fdow
		int tmpMonth=cal.get(Calendar.MONTH);
		int seq = Integer.valueOf(catSeqX);
		
		if (seq == 0) {
			dates[0] = cal.getTime();
			dates[1] = ecal.getTime();
		} else if (seq == 1) {		
			cal.add(Calendar.DATE, -1);
			dates[0] = cal.getTime();
			
			ecal.add(Calendar.DATE, -1);
			dates[1] = ecal.getTime();
		} else if (seq == 2) {
			// For example, on a Thursday with a Monday week start, the difference is 3: the range
			// runs from Monday to the day before the stored start of yesterday, which is Tuesday.
			// On the first or second day of the week nothing is left between the week start and
			// yesterday, so the category is empty.
			if (cdow-fdow <= 1) { //either it is the first day of week or yesterday is in the same week
				dates = null; //empty category 
			} else {
				cal.add(Calendar.DATE, -1 * (cdow-fdow));
				dates[0] = cal.getTime();
	
				propagateCal.add(Calendar.DATE, -1);
				ecal.setTime(propagateCal.getTime());
				dates[1] = ecal.getTime();
			}
		} else if (seq == 3) {
			// The start is the first day of the previous week. The end is the day before the last
			// stored start, so on a Thursday it is the Sunday before this week's Monday. When
			// sequence 2 was empty, the end is the day before yesterday.
			cal.add(Calendar.DATE, -1 * ((cdow-fdow) + 7));
			dates[0] = cal.getTime();

			propagateCal.add(Calendar.DATE, -1);
			ecal.setTime(propagateCal.getTime());
			dates[1] = ecal.getTime();
		} else if (seq == 4) {
			//account for "rest of this month"
			propagateCal.add(Calendar.DATE, -1);
			//if the last day of the previous week seq is in different month, then this category should be empty
			if(propagateCal.get(Calendar.MONTH) != tmpMonth) {
				// The end of last week's range fell into the previous month, so no day of this
				// month is left for this category.
				dates = null;
			}
			else {
				// For example, if last week began on the 10th, the range runs from the 1st to the
				// 9th of this month.
				ecal.setTime(propagateCal.getTime());
				dates[1] = ecal.getTime();
				cal.setTime(ecal.getTime());
				cal.set(Calendar.DAY_OF_MONTH, 1);
				dates[0] = cal.getTime();
			}
		} else if (seq == 5) {
			// The range runs from the first of the month containing the day before the stored
			// start to that day. When the stored start is the 1st of this month, this covers all
			// of the previous month.
			propagateCal.add(Calendar.DATE, -1);
			ecal.setTime(propagateCal.getTime());
			dates[1] = ecal.getTime();
			cal.setTime(ecal.getTime());
			cal.set(Calendar.DAY_OF_MONTH, 1);
			dates[0] = cal.getTime();
		} else if (seq == 6) {
			// The start is a fixed early date, and the end is the day before the last stored
			// start, so everything older falls here.
			cal.set(1905, 1, 1);
			dates[0] = cal.getTime();
			propagateCal.add(Calendar.DATE, -1);
			ecal.setTime(propagateCal.getTime());
			dates[1] = ecal.getTime();
		}
		// Only non-empty categories update the stored start, so an empty category passes the
		// previous boundary on to the next one.
		if(dates != null) {
			if(_processedCal == null) {
				_processedCal = Calendar.getInstance();
			}
			_processedCal.setTime(dates[0]);
		}
		
		return dates;
	}
	
	/**
	 * Returns the formatted range with the later date first: {end, start}. The end is moved to the
	 * end of its day before formatting. It returns null, with a warning, when the range does not
	 * start with a Date or no format is given.
	 */
	public String[] getCICatDates(CICategoryData cdata, String dtFormatX) {
		if(cdata == null) {
			return null;
		}
		String[] dt = new String[2];
		Object[] range = cdata.getRange();
		if(range == null || range.length == 0 || !(range[0] instanceof Date)) {
			debugCIWarning(new Object[] {"DATE Range is null for category seq: ", 
					String.valueOf(cdata.getCatSeq()), " ... should not happen"});
			return null;
		}
		Date[] dates = new Date[2];
		dates[0] = (Date)range[0];
		dates[1] = (Date)range[1];
		
		if(dtFormatX == null) {
			debugCIWarning(new Object[] {"CAN NOT FIND MAIL DATE FORMAT... com.ibm.notes.offline.providers plugin needs to be updated... "});
			return null;
		}
		debugCIFine(new Object[] {"getCICatDates, dtFormatX=", dtFormatX});

		SimpleDateFormat df = new SimpleDateFormat(dtFormatX);

		if (dates[1] != null) { // display range
			CSIPagedContentProvider.setDateToEndOfDay(dates[1]);
			dt[0] = df.format(dates[1]); 
		} else {
			dt[0] = null;
		}
		if (dates[0] != null) {
			dt[1] = df.format(dates[0]);
		} else {
			dt[1] = null;
		}
		return dt;
	}

	/*  Method      :  isPrimarySort
	 *  Abstract    :  check for primary sort
	 *  @return  	:   boolean
	 *  @param   	:   String, int, SortDirection
	 */
	 

	public boolean isPrimarySort(String colAttributeName, int column, SortDirection direction) {
		if(colAttributeName == null) {
			return false;
		}
		SortColumn sc = new SortColumn(column, direction);
	
		if ((sc != null) && (sc.getColumn() == getCIPrimarySortColumn(colAttributeName)) || sc == null) {
			return true;
		}
	
		if ((sc != null) && (sc.getDirection() == SortDirection.NONE)) {
			//if SortDirection returned NONE and Folder Design Default Sort Column returns this sort, 
			//then return true.
			SortColumn defaultSc = getDefaultSort(); 
			if (defaultSc != null && defaultSc.getColumn() == getCIPrimarySortColumn(colAttributeName)) {
				return true;
			}
		}
		return false;
	}

	
	
	
	/**
	 * Returns the column index of the attribute from the active viewer's CSILabelProvider. The
	 * result is -1 when there is no view part, no viewer or no such provider.
	 */
	public int getCIPrimarySortColumn(String colAttributeName) {
		if (_csiViewPart == null || _csiViewPart.getActiveViewer() == null) {
			return -1; 
		}
		int sortcolumn = -1;

		AsyncStructuredViewer aview = _csiViewPart.getActiveViewer();
		if (getLabelProvider(aview) != null) {
			sortcolumn = getLabelProvider(aview).getColumnIndex1(
					colAttributeName);
		}
		
		return sortcolumn;
	}

	/**
	 * The folder design's default sort, or null when its column is negative or its direction is
	 * null.
	 */
	public SortColumn getDefaultSort() {
		if (_csiViewPart == null || _csiViewPart.getActiveViewer() == null) {
			return null; 
		}
		SortColumn sc = null;

		AsyncStructuredViewer aview = _csiViewPart.getActiveViewer();
		if (getLabelProvider(aview) != null) {
			int defaultColumn = getLabelProvider(aview).getFolderDesign()
					.getDefaultSortColumn();
			SortDirection defaultSortDirection = getLabelProvider(aview)
					.getFolderDesign().getDefaultSortDirection();

			if (defaultColumn > -1 && defaultSortDirection != null) {
				sc = new SortColumn(defaultColumn, defaultSortDirection);
			} 
		}
		return sc;
	}
	

	/**
	 * True when the folder design's default sort column is the column for colAttributeName.
	 */
	public boolean isCIPrimarySortTheDefaultSort(String colAttributeName) {
		if(colAttributeName == null) {
			return false;
		}
		boolean result = false;
		int ciprimaryColIdx= getCIPrimarySortColumn(colAttributeName);
		SortColumn sc = getDefaultSort();
		if (sc != null && sc.getColumn() == ciprimaryColIdx) {
			result = true;
		}
		return result;
	}

	
	
	
	//returns the state of the current primary sort
	
	public boolean isCISortDescending(String colAttributeName) {
		// Asks the runtime delegate for the current sort. DESCENDING gives true. NONE falls back
		// to the default sort when the default sort is on the primary column. Any exception is
		// printed and the sort is reported as ascending.
		if(_csiViewPart == null) {
			return false;
		}
		
		SortColumn sc = null;
		try {
			sc = _csiViewPart.getRuntimeDelegate().getSortColumn(_csiViewPart.getRuntimeFolder());
			if (sc != null) {
				debugCIFine(new Object[] {"getSortColumn API returned: sc.column=", 
						String.valueOf(sc.getColumn()), ", direction=", 
						sc.getDirection().getName()});
			
				if(sc.getDirection() == SortDirection.DESCENDING) {
					debugCIFine(new Object[] {"isCISortDescending...", "it is in DESCENDING order"});
					return true;
			} else if ((sc != null) && (sc.getDirection() == SortDirection.NONE)) {
				//if SortDirection returned NONE and Folder Design Default Sort Column returns this sort, 
				//then use the direction of the default sort.
					if (isCIPrimarySortTheDefaultSort(colAttributeName) && getDefaultSort().getDirection() == SortDirection.DESCENDING) {
					debugCIFine(new Object[] {"isCISortDescending...", "it is in DEFAULT column, DESCENDING order"});
					return true;
					}
				}
			}
		} catch (Exception se) {
			se.printStackTrace();
		}

		debugCIFine(new Object[] {"isCISortDescending...", "it is in ASCENDING order"});				
		return false;
	}
	
	/**
	 * Runs asynchronously, so the sort may not have changed yet when this returns. If the current
	 * sort is not already the primary sort, as checked against the "CICategorizeByDate" attribute,
	 * the job sets the sort to colAttributeName's column. The direction is DESCENDING when that
	 * column is the view part's default date column and the part's default date sort is
	 * descending, and NONE otherwise. A ServiceException gives CANCEL_STATUS.
	 */
	public void doCIPrimarySort(final String colAttributeName) {
		Job setPrimarySortJob = new Job("CIUtilDoCIPrimarySort"){

			protected IStatus run(IProgressMonitor monitor) {
				try {
					SortColumn sc = _csiViewPart.getRuntimeDelegate().getSortColumn(_csiViewPart.getRuntimeFolder());
					if (!isPrimarySort("CICategorizeByDate", sc.getColumn(), sc.getDirection())) {
						int primarySortColumn = getCIPrimarySortColumn(colAttributeName);
						SortDirection dir = SortDirection.NONE;
						if (_csiViewPart.isDefaultDateDescending()) {
							int dateColumnIndex = _csiViewPart.getDefaultDateDESColumnIndex();
							if (dateColumnIndex != -1 && dateColumnIndex == primarySortColumn) {
								dir = SortDirection.DESCENDING;
							}
						}
						_csiViewPart.getRuntimeDelegate().setSortColumn(_csiViewPart.getRuntimeFolder(), new SortColumn(primarySortColumn, dir));						
					}					
					return Status.OK_STATUS;
				} catch (ServiceException se) {
					se.printStackTrace();
				}
				return Status.CANCEL_STATUS;
			}
		};
		// A system job running at INTERACTIVE priority, so it is scheduled ahead of longer
		// background work.
		setPrimarySortJob.setSystem(true);
		setPrimarySortJob.setPriority(Job.INTERACTIVE);
		setPrimarySortJob.schedule();
	}
	
		
	/**
	 * Index of the column bound to the category name attribute, or -1 when it cannot be resolved.
	 */
	public int getCICatNameColumn() {
		if (_csiViewPart == null || _csiViewPart.getActiveViewer() == null) {
			return -1; 
		}
		int sortcolumn = -1;
		
		AsyncStructuredViewer aview = _csiViewPart.getActiveViewer();
		if (getLabelProvider(aview) != null) {
			sortcolumn = getLabelProvider(aview).getAttributeColumn(
					CIUtil.CATEGORIZEDINBOX_CATNAME_ATTR); // CICategoryName
		}
		
		return sortcolumn;
	}

	/**
	 * Returns the viewer's label provider only when it is a CSILabelProvider. Otherwise it logs a
	 * bundle warning key, with the provider's class name when a provider exists, and returns null.
	 */
	private CSILabelProvider getLabelProvider(AsyncStructuredViewer aview) {
	    CSILabelProvider cslp = null;
	    if (   (aview != null)
	    	&& (aview.getLabelProvider() != null) ) {
	    	if (aview.getLabelProvider() instanceof CSILabelProvider) {
	    		cslp = (CSILabelProvider) aview.getLabelProvider();
	    	} else {
	    		_logger.log(Level.WARNING,"warn.csipagedcontentprovider.invalidlabelprovider2",aview.getLabelProvider().getClass().getName());
	    	}
	    } else {
	    	_logger.log(Level.WARNING,"warn.csipagedcontentprovider.invalidlabelprovider1");
	    }
	    return cslp;
	}
	
	/**
	 * Returns the paged provider held by the viewer's CollectionContentProvider. It returns null,
	 * after logging a warning, when there is no viewer or label provider or the content provider
	 * has another type.
	 */
	public CSIPagedContentProvider getPagedContentProvider(AsyncStructuredViewer aview) {
		CSIPagedContentProvider pcp = null;
	    if ( (aview != null) && (aview.getLabelProvider() != null) ) {
	    	if (aview.getContentProvider() instanceof CollectionContentProvider) {
	    		CollectionContentProvider ccp = (CollectionContentProvider) aview.getContentProvider();
	    		if (   (ccp != null) 
	    			&& (ccp.getPagedContentProvider() instanceof IPagedContentProvider) ) {
	    			pcp = (CSIPagedContentProvider) ccp.getPagedContentProvider();
	    		}
	    	} else {
	    		_logger.log(Level.WARNING,"warn.csipagedcontentprovider.invalidlabelprovider2",aview.getLabelProvider().getClass().getName());
	    	}
	    } else {
	    	_logger.log(Level.WARNING,"warn.csipagedcontentprovider.invalidlabelprovider1");
	    }
	    return pcp;
	}

	/**
	 * True only when the folder design defines a category column (index above -1) and the model
	 * reports both CI action and CI primary sort.
	 */
	public boolean isCIPrimarySort() {
		boolean ciprimarysort = false;
		if (_csiViewPart == null || _csiViewPart.getActiveViewer() == null) {
			return ciprimarysort;
		}
		boolean ctgActivated = false;
		
		CSILabelProvider provider = null;
		provider = getLabelProvider(_csiViewPart.getActiveViewer());
		if ( (provider != null) && (provider.getFolderDesign() != null) ) {
			ctgActivated = provider.getFolderDesign().getCICategoryColumnIndex() > -1;
		}
		
		if (ctgActivated && _csiViewPart.getCSICollectionModel().isCIAction() && _csiViewPart.getCSICollectionModel().isCIPrimarySort()) { 
			ciprimarysort = true;
		}
		return ciprimarysort;
	}

	
	/**
	 * Used for log text: 2 gives "EXPAND(2)" and 7 gives "INVALID FETCH OPTION (7)".
	 */
	public String getFetchOptionX(int fetchOption) {
		StringBuffer sb = new StringBuffer("");
		if(fetchOption == 1) {
			sb.append("REFRESH");
		}
		else if(fetchOption == 2) {
			sb.append("EXPAND");
		}
		else if(fetchOption == 0) {
			sb.append("NO FETCH");
		}
	    else {
	    	sb.append("INVALID FETCH OPTION ");
	    }

		sb.append("(").append(fetchOption).append(")");
		return sb.toString();
	}
	
	
	//Prefix with CI
	private void debugCIFine(Object[] objArr) {
		if(!_logger.isLoggable(Level.FINE)) {
			return;
		}
		if (objArr != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < objArr.length; i++) {
				if(objArr[i] != null) {
					if (objArr[i] instanceof CollectionPosition) {
						sb.append(String.valueOf(((CollectionPosition)objArr[i]).getRootValue()));
					} else if (objArr[i] instanceof String) { 
						sb.append(objArr[i]);
					}
				}
			}
			_logger.log(Level.FINE, sb.toString());
		}
	}

	/**
	 * Same assembly as debugCIFine, but at FINER.
	 */
	private void debugCIFiner(Object[] objArr) {
		if(!_logger.isLoggable(Level.FINER)) {
			return;
		}
		if (objArr != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < objArr.length; i++) {
				if(objArr[i] != null) {
					if (objArr[i] instanceof CollectionPosition) {
						sb.append(String.valueOf(((CollectionPosition)objArr[i]).getRootValue()));
					} else if (objArr[i] instanceof String) { 
						sb.append(objArr[i]);
					}
				}
			}
			_logger.log(Level.FINER, sb.toString());
		}
	}

	/**
	 * Builds the message on every call, without a level check, wraps it in warning markers and
	 * newlines, and leaves filtering to the logger.
	 */
	private void debugCIWarning(Object[] objArr) {
		if (objArr != null) {
			StringBuffer sb = new StringBuffer("\n<WARNING> ... <WARNING>... ");
			for (int i = 0; i < objArr.length; i++) {
				if(objArr[i] != null) {
					if (objArr[i] instanceof CollectionPosition) {
						sb.append(String.valueOf(((CollectionPosition)objArr[i]).getRootValue()));
					} else if (objArr[i] instanceof String) { 
						sb.append(objArr[i]);
					}
				}
			}
			sb.append("\n");
			_logger.log(Level.WARNING, sb.toString());
		}
	}

}
