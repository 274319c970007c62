/*
 * Finds features that recur across recent notes, holding each feature's sightings in a map and in
 * a ring of 60 lists indexed by note number modulo 60. newNote must be called before a note's
 * features go to addFeature, and reportMatches then compares the current note's features with
 * their earlier sightings. newNote reuses the slot of the note 60 back, forgetting features not
 * seen since.
 */
package com.ibm.watson.mailguru.jclassifier;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class MassMailingMonitor {

	/**
	 * Notes are numbered from 1, so a lastseen entry of 0 marks an unused slot.
	 */
	int notenum=0;
	HashMap hmFeatures=new HashMap();
	static final int HISTORYSIZE=60;
	static final int INTENSEHISTORYSIZE=9;
	LinkedList[] history=new LinkedList[HISTORYSIZE];

	public void newNote() {
		notenum++;
		
		final int modhistoryindex=notenum%HISTORYSIZE;
		LinkedList list=history[modhistoryindex];
		if(list!=null) {
			ListIterator li=list.listIterator();
			while(li.hasNext()) {
				FRec rec=(FRec)li.next();
				// A listed feature may have been seen again later; at note 61 one last seen at
				// note 1 is forgotten, one seen at note 30 stays.
				if(rec.lastseen[0]<=notenum-HISTORYSIZE)
					hmFeatures.remove(rec.feature);
			}
			list.clear();
		}
	}
	class FRec {
		String feature;
		/**
		 * Note numbers of the latest nine sightings, newest first.
		 */
		int[] lastseen=new int[INTENSEHISTORYSIZE];
		int count=0;
	}
	public void addFeature(String feature) {
		if(notenum==0)
			throw new RuntimeException("need to call newNote first");
		FRec rec=(FRec)hmFeatures.get(feature);
		if(rec==null) {
			rec=new FRec();
			rec.feature=feature;
			rec.lastseen[0]=notenum;
			rec.count=1;
			if(history[notenum%HISTORYSIZE]==null)
				history[notenum%HISTORYSIZE]=new LinkedList();
			history[notenum%HISTORYSIZE].add(rec);
			hmFeatures.put(feature,rec);
			
		} else {
			// Repeats within one note are ignored, so count is the number of distinct notes.
			if(rec.lastseen[0]!=notenum) {
				System.arraycopy(rec.lastseen,0,rec.lastseen,1,rec.lastseen.length-1);
				rec.lastseen[0]=notenum;
				rec.count++;
				if(history[notenum%HISTORYSIZE]==null)
					history[notenum%HISTORYSIZE]=new LinkedList();
				history[notenum%HISTORYSIZE].add(rec);
			}
		}
	}
	public void reportMatches(PrintStream report) {
		if(notenum==0)
			throw new RuntimeException("need to call newNote first");
		LinkedList[] arlist=new LinkedList[HISTORYSIZE*2];
		LinkedList list=history[notenum%HISTORYSIZE];
		report.println("reportMatches called");
		if(list==null) {
			report.println("no features");
		} else {
			ListIterator li=list.listIterator(0);
			while(li.hasNext()) {
				FRec rec=(FRec)li.next();
				for(int i=1;i<rec.lastseen.length;i++) {
					int i2=rec.lastseen[i];
					if(i2==0)
						break;
					int dist=notenum-i2;
					// Each earlier sighting, up to eight, files the feature under its distance
					// back from the current note.
					if(dist>0&&dist<arlist.length) {
						if(arlist[dist]==null)
							arlist[dist]=new LinkedList();
						arlist[dist].add(rec);
					}
				}
			}
			for(int i=1;i<arlist.length;i++) {
				if(arlist[i]!=null) {
					LinkedList ll=arlist[i];
					ListIterator li2=ll.listIterator();
					report.println(""+i+" fcnt="+ll.size());
					int wgt=0;
					while(li2.hasNext()) {
						FRec rec=(FRec)li2.next();
						// Rare features weigh more: count 1 adds 5055, count 9 adds 1011.
						wgt+=(10111/(1+rec.count));
						// Features seen in 70% of notes or more are not listed; count 5 at note 10
						// is 50% and is listed.
						if((100*rec.count)/notenum<70) 
							report.println("  "+rec.count+" "+rec.feature);
					}
					if(i<9) {
						iIntense++;
						sumIntense+=wgt;
						// Halving both sum and count keeps the average while staying within int
						// range.
						if(sumIntense>999111222) {
							sumIntense/=2;
							iIntense/=2;
						}
						report.println("w "+i+" fcnt="+ll.size()+"  wgt="+wgt+" intense avg"+(sumIntense/iIntense));
					} else 
						report.println("w "+i+" fcnt="+ll.size()+"  wgt="+wgt);
				}
			}
		}
	}
	int iIntense=0;
	int sumIntense=0;

}
