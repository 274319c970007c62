package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.netgeneric.Initializer;
import com.ibm.dltj.netgeneric.Statistics;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.Map;

//!
//! This interface allows incremental definition of word-to-index
//! mapping with minimum perfect hashing. The ids and the identified
//! glosses are returned by (performQuery).
//!
interface PerfectWordHash extends Initializer, Statistics {

	static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";
	
	/**
	 * One lookup or entry. The normalizer may work on either the surface or the normalized form,
	 * so both iterators travel with their lengths, and the normalizer fills in hash.
	 */
	static class Query {
		// the normalization may operate on a surface form or on a normalized form
		// so we need to carry a lot of infrastructure along .
		CharacterIterator surface_form;
		int sf_length;
		CharacterIterator normalized_form;
		int nf_length;
		Object normalization_data;
	
		// hash ndx is calculated by the normalizer on either input
		int 				hash;
		GlossCollection		gloss;
	
		/**
		 * Links queries into a chain.
		 */
		Query	next;
	
		UniLexAnalyzer		analyzer;
	}
	
	// normalize the query and look it up in the hash.
	public void performQuery(Query query);
	
	public void addEntry(Query new_entry, Gloss gloss) throws DLTException;
	
	/**
	 * normalize prepares a query for lookup, and filterResult is applied to suggestions.
	 */
	public static interface Normalizer {
		public void normalize(Query term);
		public void filterResult(Query suggestion);
		
		// obtain data required back-end for recognition and interpretation of the term.
		public Gloss getNormalizationData(Query term) throws DLTException;
		
		public void clearThreadLocalData();
	}
	
	// user of the perfect hash needs access to the normalizer for normalization of suggestions.
	public Normalizer getNormalizer();
	
	// access to the size of the table built by the implementation
	public int getMaxHash();
	
	// create an inverse association from ndx to String to assist global sorting
	public Map<Integer, String> buildInverseMap();
	
	// append an entire other hash to this one while transforming the glosses.
	public void append(PerfectWordHash other, Map<Integer, Integer> fromMap, Map<Integer, Integer> toMap, GlossProcessor processor) throws DLTException ;
	
	/**
	 * Lookup speed depends on how well getHash spreads the strings.
	 */
	public interface StringHash {
		// the quality of the hash decides about lookup speed
		public abstract int getHash(CharacterIterator s,int lth);
	}
	
	void load(DataInput input) throws IOException, DLTException;
	long save(DataOutput output) throws IOException, DLTException;
}
