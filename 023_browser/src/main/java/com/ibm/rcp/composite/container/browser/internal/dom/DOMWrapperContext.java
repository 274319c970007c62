/*
 * Collects the attribute names a query string names after each '@', skipping tabs and spaces, then
 * reading letters, digits and ':', '.', '_', '-', '*'. For "//a[@ id='x']/@class" the names are id
 * and class; no '@' gives null, and a name of exactly '*' returns at once a context whose
 * attributes stay null.
 */
package com.ibm.rcp.composite.container.browser.internal.dom;

import java.util.ArrayList;

public class DOMWrapperContext
{
	public String[] attributes;

	public static DOMWrapperContext get(String field)
	{
		int pos = 0;
		ArrayList nameArray = new ArrayList();
		while ((pos = field.indexOf('@', pos)) != -1)
		{
			char ch;
			do
			{
				++pos;
			}
			while (pos < field.length() && (((ch = field.charAt(pos)) == '\t') || (ch == ' ')));
			int start = pos;
			for (; pos < field.length(); pos++)
			{
				ch = field.charAt(pos);
				if (!Character.isLetterOrDigit(ch) && ch != ':' && ch != '.' && ch != '_' && ch !='-' && ch != '*')
					break;
			}
			String s = field.substring(start, pos);
			if ("*".equals(s))
			{
				return new DOMWrapperContext();
			}
			nameArray.add(s);
		}

		if (nameArray.size() == 0)
			return null;

		DOMWrapperContext cntx = new DOMWrapperContext();
		cntx.attributes = new String[nameArray.size()];
		nameArray.toArray(cntx.attributes);
		return cntx;
	}
}
