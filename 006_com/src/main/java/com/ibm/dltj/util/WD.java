/*
 * Computes an edit distance between two strings by recursion, with insert, delete and replace each
 * costing 1. Any branch is cut off once its cost passes DISTANCE_THRESHOLD. A null argument gives
 * Integer.MAX_VALUE.
 */
package com.ibm.dltj.util;

class WD {

    public static final int DISTANCE_THRESHOLD = 2;

    static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    } 

    public static int  GetDist(String a1, String b1)
    {
    	if (a1 != null && b1 != null)
            return CalcDist(a1.toCharArray(), 0, b1.toCharArray(), 0, 0);
        else 
            return Integer.MAX_VALUE;   
    }
    
    /**
     * Results from 0 to DISTANCE_THRESHOLD are exact, because a path with that cost is never cut
     * off. A larger result only shows the strings differ by more than the threshold; for example,
     * "abcdef" against "abxyzq" returns 3. Pruning also bounds the branching of the recursion.
     */
    private static int  CalcDist(
    		       char[] a, int a_ind,
    		       char[] b, int b_ind,
    		       int dist)
    {
    	// Assign initial value to big
    	int min_dist = Integer.MAX_VALUE;   
    	
    	if(dist > DISTANCE_THRESHOLD)
    		return dist;

    	// Once either array is used up, the remaining characters of the other are added as cost;
    	// for example, "ab" against "abcd" gives 0 + 2 = 2.
    	if (a_ind >= a.length || b_ind >= b.length)
        {
            	if(a_ind == a.length)
                	min_dist = dist + (b.length - b_ind);
            	else if (b_ind == b.length)
                	min_dist = dist + (a.length - a_ind);
            	return min_dist;
        }
    	
    	if (a[a_ind] == b[b_ind])
            min_dist = CalcDist(a, a_ind + 1, b, b_ind + 1, dist);
    	else
        {
        	// Each of the three edits advances one index or both and adds 1. For "cat" against
        	// "cut", the mismatch at index 1 is resolved by the replace branch with cost 1, and
        	// the matching 't' keeps the result at 1.
        	int insert_dist = CalcDist(a, a_ind + 1, b, b_ind, dist + 1);
        	int delete_dist = CalcDist(a, a_ind,     b, b_ind+1, dist + 1);
        	int replace_dist = CalcDist(a, a_ind + 1, b, b_ind+1, dist + 1);
        	int min_dist1 = insert_dist < delete_dist? insert_dist : delete_dist;
    		min_dist = replace_dist < min_dist1? replace_dist : min_dist1; 
        }
    	return min_dist;
    }
}
