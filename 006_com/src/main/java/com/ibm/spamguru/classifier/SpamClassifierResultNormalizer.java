package com.ibm.spamguru.classifier;

/**
 * This class provides misc functions to normalize votes
 * for both negative, i.e. correcting the offset
 * as well as the statistical normalization of scores 
 * 
 * Usage:
 *	 create object
 *   
 *   vote with vote<Good/Spam>(score)
 *   
 *   query the confidence of a score with the 
 *   membership function mu = getProbability(score)
 */

public class SpamClassifierResultNormalizer {

	// against score < 0 states

	// confidence of "pure state"
	// only X states will be given as penalty, i.e. node was not sure
	public static int STATE_UNKNOWN=-1;
	public static int STATE_ERROR=-2;
	public static int STATE_0=-3;
	public static int STATE_1=-4;
	public static int STATE_2=-5;
	public static int STATE_3=-6;
	/**
	 * States -1..-6 index the state arrays as -score, and index 0 goes unused; a score below -6
	 * throws.
	 */
	public static int MAXSTATES=7;

	// maximal number of valid votes
	public static int MAXNUMBER=1001;
	
	// score counter for all scores with +
	//   +0...1000
	private int spam_score_counter[];
	
	// score counter for scores with -
	//   -1...
	private int spam_state_counter[];
	
	// same for good
	private int good_score_counter[];
	private int good_state_counter[];
	
	private int total_spam=0;
	private int total_good=0;
	private int total_state_spam;
	private int total_state_good;
	private int total_seen;
	
	// how "large" should a bin get until we give
	// confidence == 1 to all examples
	// e.g. if we say 5%, all bins arounding the given score
	// that overly sum 5% of all scored examples, will give 1 confidence
	public static int BIN_PERCENTAGE=5; 
	public static int MINEXAMPLES=1000;
	public static double BETA=0.001;
	public static double  M =1.0;   
	
	public SpamClassifierResultNormalizer() {
		
		total_spam=0;
		total_state_spam=0;
		total_state_good=0;
		total_seen=0;
		
		// Scores 0..1000 index these arrays directly; anything above 1000 throws.
		spam_score_counter=new int[MAXNUMBER];
		good_score_counter=new int[MAXNUMBER];
	
		spam_state_counter=new int[MAXSTATES];
		good_state_counter=new int[MAXSTATES];
		
		for(int i=0;i<MAXSTATES;++i) {
			spam_state_counter[i]=0;
			good_state_counter[i]=0;
		}
	
		for(int i=0;i<MAXNUMBER;++i) {
			spam_score_counter[i]=0;
			good_score_counter[i]=0;
		}
	}
	
	/**
	 * Negative scores count only as states and do not add to total_seen, so they never help reach
	 * MINEXAMPLES.
	 */
	public void voteGood(int score) {
		if(score<0) {
			total_state_good++;
			good_state_counter[-score]++;
		}
		else {
			total_good++;
			total_seen++;
			good_score_counter[score]++;
		}
	}

	public void voteSpam(int score) {
		if(score<0) {
			total_state_spam++;
			spam_state_counter[-score]++;
		}
		else {
			total_spam++;
			total_seen++;
			spam_score_counter[score]++;
		}
	}

	/**
	 * Must get the same score as the vote it undoes so that the totals and bins move back
	 * together.
	 */
	public void unvoteGood(int score) {
		if(score<0) {
			total_state_good--;
			good_state_counter[-score]--;
		}
		else {
			total_good--;
			total_seen--;
			good_score_counter[score]--;
		}
	}

	public void unvoteSpam(int score) {
		if(score<0) {
			total_state_spam--;
			spam_state_counter[-score]--;
		}
		else {
			total_spam--;
			total_seen--;
			spam_score_counter[score]--;
		}
	}
	
	/**
	 * Returns the score unchanged until 2000 scored votes exist; after that it returns a spam
	 * estimate scaled to 0..1000.
	 */
	public int getProbability(int score) {

		// normalize 
		if(total_seen<2*MINEXAMPLES) return score;
		
		// handle state
		if(score<0) {
			// Smoothed ratio (spam+M)/(spam+good+MAXSTATES), e.g. 3 spam and 0 good give 4/10,
			// i.e. 400; no votes give 142.
			int mprob=(int)(1000.0*(((double)spam_state_counter[-score]+M)/
					((double)spam_state_counter[-score]+good_state_counter[-score]+(double)MAXSTATES)));
			return mprob;
		}

		// handle score state: number of examples in this bin
		
		int BINSIZE=MINEXAMPLES;
		// BINSIZE is 5% of scored votes capped at MINEXAMPLES, e.g. 4000 votes give 200 and 30000
		// give 1000. With at least 2000 votes it is at least 100.
		if(BIN_PERCENTAGE*(total_good+total_spam)/100<MINEXAMPLES) {
			BINSIZE=BIN_PERCENTAGE*(total_good+total_spam)/100;
		}
		
		// grow bigger and bigger bins, until we have found
		// BINSIZE examples
		// then divide the examples
		// on each side
		
		int start_lr=score;
		int end_lr=score;
		int spam_in_lr=spam_score_counter[score];
		int good_in_lr=good_score_counter[score];
		
		// Widens one bin on each side per pass and skips out-of-range indices. The loop ends at
		// the latest once the window spans all bins, since their sum is at least BINSIZE.
		while(((spam_in_lr+good_in_lr)<BINSIZE)) {
			start_lr--;
			if(start_lr>=0) {
				spam_in_lr=spam_in_lr+spam_score_counter[start_lr];
				good_in_lr=good_in_lr+good_score_counter[start_lr];
			}
			end_lr++;
			if(end_lr<MAXNUMBER) {
				spam_in_lr=spam_in_lr+spam_score_counter[end_lr];
				good_in_lr=good_in_lr+good_score_counter[end_lr];
			}
		}
		// Adds 20 to the denominator, e.g. 150 spam and 50 good give 151/220, i.e. 686.
		int mprob=(int)(1000.0*((spam_in_lr+M)/(spam_in_lr+good_in_lr+20.0)));
		
		return mprob;
	}
}
