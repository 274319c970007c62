/*
 * Wraps a single shared MemoryReporterService and exposes its totals and per-reporter data as
 * MozillaMemoryReporter objects. The first construction fills the static service field, and every
 * later instance delegates to that same service. collectMemoryInformation takes the service's
 * two-level map (category to path to reporter) and builds a new one. Each reporter is copied into
 * a new MozillaMemoryReporterImpl, then inserted through addReporter, which merges it into any
 * entry already stored under the same category and path.
 */
package com.ibm.rcp.browser.xulrunner;

import com.ibm.rcp.browser.service.MozillaMemoryReporter;
import com.ibm.rcp.browser.service.MozillaMemoryReporterService;
import com.ibm.rcp.dombrowser.memory.MemoryReporter;
import com.ibm.rcp.dombrowser.memory.MemoryReporterService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 
 * Mozilla MemoryReporter service
 *
 */
public class MozillaMemoryReporterServiceImpl implements
		MozillaMemoryReporterService {

	/**
	 * Public and static, so all instances share it. getExplicit, getResident and
	 * collectMemoryInformation dereference it directly.
	 */
	public static MemoryReporterService service = null;

	public MozillaMemoryReporterServiceImpl() {
		// Only a constructor that finds the field null fetches the service; later ones keep the
		// existing value.
		if(service==null){
		service = MemoryReporterService.getService();
		}
	}

	public HashMap<String, HashMap<String, MozillaMemoryReporter>> collectMemoryInformation() {
		// The result is a newly built map holding newly constructed reporter objects, not the
		// service's own map.
		return convertContainer(service.collectMemoryInformation());
	}

	public long getExplicit() {
		return service.getExplicit();
	}

	public long getResident() {
		return service.getResident();
	}

	/**
	 * Converts the MemoryReporter list into MozillaMemoryReporter list<br/>
	 * key(category) -> key(path) -> MozillaMemoryReporter
	 * 
	 * @param fromMap
	 *            MemoryReporter list
	 * @return MozillaMemoryReporterImpl list
	 */
	private HashMap<String, HashMap<String, MozillaMemoryReporter>> convertContainer(
			HashMap<String, HashMap<String, MemoryReporter>> fromMap) {
		HashMap<String, HashMap<String, MozillaMemoryReporter>> toMap = new HashMap<String, HashMap<String, MozillaMemoryReporter>>();
				
		Iterator<Entry<String, HashMap<String, MemoryReporter>>> iterCategory = fromMap.entrySet().iterator();

		while (iterCategory.hasNext()) {
			Entry<String, HashMap<String, MemoryReporter>> entryCategory = iterCategory.next();
			String category = entryCategory.getKey();

			Iterator<Entry<String, MemoryReporter>> iterPath = entryCategory.getValue().entrySet().iterator();

			while (iterPath.hasNext()) {
				Entry<String, MemoryReporter> entryPath = iterPath.next();
				String path = entryPath.getKey();
				// Kind and amount units pass through static converters on
				// MozillaMemoryReporterImpl before the new reporter is built.
				MozillaMemoryReporter reporter = clone2MozillaMemoryReporter(entryPath.getValue());
				addReporter(toMap, category, path, reporter);
			}
		}
		return toMap;
	}

	/**
	 * Adds the reporter under the given category and path, merging it into an
	 * existing reporter with the same path.
	 */
	private void addReporter(
			HashMap<String, HashMap<String, MozillaMemoryReporter>> toContainer,
			String category, String path, MozillaMemoryReporter reporter) {
		// Inner maps are created lazily: the first path seen for a category creates that
		// category's map.
		if (toContainer.containsKey(category)) {
			HashMap<String, MozillaMemoryReporter> mapPath = toContainer.get(category);
			if (mapPath.containsKey(path)) {
				MozillaMemoryReporter reporterMerge = mapPath.get(path);
				// merge changes the stored reporter in place, so the put on the next line stores
				// the same object again.
				reporterMerge.merge(reporter);
				mapPath.put(path, reporterMerge);
			} else {
				mapPath.put(path, reporter);
			}
		} else {
			HashMap<String, MozillaMemoryReporter> mapNewPath = new HashMap<String, MozillaMemoryReporter>();
			mapNewPath.put(path, reporter);
			toContainer.put(category, mapNewPath);
		}
	}

	/**
	 * Converts MemoryReporter to MozillaMemoryReporterImpl
	 * 
	 * @param reporter
	 *            MemoryReporter
	 * @return MozillaMemoryReporterImpl
	 */
	private MozillaMemoryReporter clone2MozillaMemoryReporter(
			MemoryReporter reporter) {
		return new MozillaMemoryReporterImpl(reporter.getProcess(),
				reporter.getDescription(), reporter.getPath(),
				MozillaMemoryReporterImpl.convert2MozillaMemoryKind(reporter.getKind()),
				MozillaMemoryReporterImpl.convert2MozillaMemoryAmountUnit(reporter.getAmountUnits()),
				reporter.getAmount());
	}

}
