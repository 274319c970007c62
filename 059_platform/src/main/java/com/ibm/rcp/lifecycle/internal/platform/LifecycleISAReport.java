/*
 * Builds a plain-text summary of the platform's start levels for a component report. Each entry
 * from the startup start-level table is printed as "entry=level", in ascending level order.
 */
package com.ibm.rcp.lifecycle.internal.platform;

import com.ibm.rcp.internal.isa.util.ISAComponentSummary;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LifecycleISAReport implements ISAComponentSummary
{
	public LifecycleISAReport()
	{
		super();
	}

	public String getTitle()
	{
		return "Platform Lifecycle"; //$NON-NLS-1$
	}

	@SuppressWarnings("unchecked")
	public void write(PrintWriter writer)
	{
		TreeMap<Integer, List<String>> data = PlatformStartup.getInstance().getStartLevelInfo();
		TreeMap<Integer, List<String>> sorted = new TreeMap<Integer, List<String>>();
		for (Map.Entry<Integer, List<String>> entry : data.entrySet()) {
			int key = entry.getKey().intValue();
			// A negative key marks entries that are not to be started. Each value gets a
			// ":nostart" suffix and is filed under the positive level, so key -4 with "a" becomes
			// "a:nostart" under 4.
			if (key < 0) {
				List<String> inactive = new ArrayList<String>();
				for (String value : entry.getValue()) {
					inactive.add(value + ":nostart"); //$NON-NLS-1$
				}
				sorted.put(new Integer(-1 * key), inactive);
			} else {
				List<String> bids = entry.getValue();
				List<String> list = sorted.get(entry.getKey());
				if (list == null) {
					list = new ArrayList<String>();
					sorted.put(entry.getKey(), list);
				}
				list.addAll(bids);
				// Sorting after every merge keeps each level's list in alphabetical order when it
				// is printed.
				Collections.sort(list);
			}
		}
		for (Map.Entry<Integer, List<String>> entry : sorted.entrySet()) {
			for (Object value : entry.getValue()) {
				writer.print(value);
				writer.print('=');
				writer.println(entry.getKey());
			}
		}
	}

}
