/*
 * Tallies integer values in 0..maxi into ten equal-width buckets, plus separate counts for exactly
 * 0 and exactly maxi, and remembers the first and last object added to each. add(int) updates the
 * counts and add(int, Object) then records objects, while graph prints one bar line per bucket
 * through printOne. clear resets all of this so the histogram can be reused.
 */
package com.ibm.spamguru.util;

import java.io.PrintStream;

public class HistoArray {
	protected int cntin = 0;
	protected int sumin = 0;
	protected int[] ranks;
	protected Object fobjsZero, lobjsZero;
	protected Object fobjsTops, lobjsTops;
	protected Object[] fobjs, lobjs;
	protected int maxi;
	protected int zeros, tops;
	public static final int arsize = 10;

	public HistoArray(int maxi) {
		this.maxi = maxi;
		ranks = new int[arsize];
		fobjs = new Object[arsize];
		lobjs = new Object[arsize];
	}
	
	public void clear() {
		for (int i = 0; i < ranks.length; i++) {
			ranks[i] = 0;
			fobjs[i] = null;
			lobjs[i] = null;
		}
		fobjsZero = lobjsZero = fobjsTops = lobjsTops = null;
		zeros = tops = cntin = sumin = 0;
	}
	
	public void add(int value, Object obj) {
		if (value < 0 || value > maxi) {
			throw new RuntimeException("Out of Range (0.."+maxi+"): "+value);
		}
		add(value);
		// A value of maxi goes only to the tops pair, so the bucket index below stays in 0..9.
		if (value == maxi) {
			lobjsTops = obj;
			if (fobjsTops == null) {
				fobjsTops = obj;
			}
		} else {
			if (value == 0) {
				lobjsZero = obj;
				if (fobjsZero == null) {
					fobjsZero = obj;
				}
			}
			// Bucket index: for maxi 100, value 57 gives 570/100 = 5; a 0 also lands in bucket 0,
			// besides the zero tally.
			int pos = value*arsize/maxi;
			lobjs[pos] = obj;
			if (fobjs[pos] == null) {
				fobjs[pos] = obj;
			}
		}
	}
	
	public void add(int value) {
		if (value < 0 || value > maxi) {
			throw new RuntimeException("Out of Range (0.."+maxi+"): "+value);
		}
		cntin += 1;
		sumin += value;

		if (value == maxi) {
			tops += 1;
		} else {
			if (value == 0) {
				zeros += 1;
			}
			int pos = value*arsize/maxi;
			ranks[pos] += 1;
		}
	}
	
	/**
	 * Empty hook called with a line's first and last objects before its newline; override it to
	 * print them.
	 */
	protected void printObjects(PrintStream out, Object f, Object l) {	
	}
	
	private void printOne(PrintStream out, int from, int to, int w, int cnt, Object f, Object l) {
		String fs ="            "+from;
		fs = fs.substring(fs.length()-w);
		String ts = "              ";
		if (from != to) {
			ts += to;
		}
		ts = ts.substring(ts.length()-w);
		// Per-mille count rendered with one decimal: 3 of 8 gives 375, then " 37.5%"; with no
		// input, "  n.a%".
		String ps = "     "+(cntin==0 ? "na" : ""+(1000*cnt/cntin));
		String p = ps.substring(ps.length()-4);
		p = p.substring(0, 3)+"."+p.substring(3)+"%";
		String s = "********************                    ";
		// This is the whole-percent share, one star each: 5 gives substring(15,35), five stars
		// then spaces; above 20 the bar is cut with "...".
		int n = cntin == 0 ? 0 : (10*cnt) * arsize / cntin;
		if (n > 20) {
			s = s.substring(0,20)+"...";
		} else {
			n = 20 - n;
			s = s.substring(n,20+n)+"   ";
		}
		String c =  "         "+cnt;
		c = c.substring(c.length()-7);
		out.print(fs+" - "+ts+": "+c+" "+p+" |"+s);
		printObjects(out, f, l);
		out.println();
	}
	
	public void graph(PrintStream out) {
		int w = 4;
		if (maxi > 9999)   w += 1;
		if (maxi > 99999)  w += 1;
		if (maxi > 999999) w += 1;
		printOne(out, 0, 0, w, zeros, fobjsZero, lobjsZero);
		for (int i = 0; i < arsize; i += 1) {
			// Bounds are ceilings: for maxi 25, bucket 0 prints 0-2 and bucket 1 prints 3-4,
			// matching the index formula in add.
			printOne(out, (i*maxi+arsize-1)/arsize, ((i+1)*maxi+arsize-1)/arsize-1, w, ranks[i], fobjs[i], lobjs[i]);
		}
		if (tops != 0) {
			printOne(out, maxi, maxi, w, tops, fobjsTops, lobjsTops);
		}
	}
	
}
