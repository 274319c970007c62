/*
 * Declares what a mail classifier offers: voting or unvoting a document as spam or white for a
 * user, scoring one word or a whole document, reading the total spam and white counts, and setting
 * the root file of its store. Each document operation comes in two forms: one takes a
 * StringBuffer, the other a byte array with an explicit length.
 */
package com.ibm.watson.mailguru;

import java.io.IOException;
import java.io.PrintStream;

public interface Classifier 
{
	//CLASSIFIER WORKING VARIABLES
	public static final int DUMPWORDPROBS	=0x01;
	public static final int GRAPHIT	=0x02;
	public static final int DUPLICATESB =0x0004;
	public static final int USESIDEHASH=0x0008;
	public static final int DUMPTOKENS=0x0010;

	/**
	 * The V_, WP_ and CN_ constants reuse the bit values above, so V_DUPLICATESB, CN_DUPLICATESB
	 * and DUPLICATESB all test the same bit 0x0004.
	 */
	public static final int V_DUPLICATESB =0x0004;
	public static final int V_USESIDEHASH =0x0008;

	public static final int WP_DUMPWORDPROBS =0x0001;
	public static final int CN_DUMPWORDPROBS =0x0001;
	public static final int CN_GRAPHIT =0x0002;
	public static final int CN_DUPLICATESB =0x0004;
	public static final int CN_DUMPTOKENS =0x0010;

	void unvoteSpam(StringBuffer doc,String userID,int days)
		throws IOException;
	void unvoteSpam(byte[] bab, int babLen,String userID,int days)
		throws IOException;
	void voteSpam(StringBuffer doc,String userID,int days)
		throws IOException;
	void voteSpam(byte[] bab,int babLen,String userID,int days)
		throws IOException;
	void unvoteWhite(StringBuffer doc,String userID, int days)
		throws IOException;
	void unvoteWhite(byte[] bab,int babLen,String userID, int days)
		throws IOException;
	void voteWhite(StringBuffer doc,String userID, int days)
		throws IOException;
	void voteWhite(byte[] bab, int babLen,String userID, int days)
		throws IOException;
	int wordProbability(String word, PrintStream outStream, int flags) 
		throws IOException;
	int classifyNote(StringBuffer doc,PrintStream psLog,String userID,int flags)
		throws IOException;
	int classifyNote(byte[] document,int docLen,
		   PrintStream psLog,String userID,int flags)
		throws IOException;
	int getTotalWhiteCount()
		throws IOException;
	int getTotalSpamCount()
		throws IOException;
	void setDBRootFilename(String filename,boolean useSideHashFlag);
}
