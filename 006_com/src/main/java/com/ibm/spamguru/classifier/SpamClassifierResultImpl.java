/*
 * Holds a score and classifier name with no setters; toString prints both, e.g.
 * SpamClassifierResultImpl<750,x>.
 */
package com.ibm.spamguru.classifier;

public class SpamClassifierResultImpl
implements SpamClassifierResult
{
	private int score;
	private String classifierName;
	public SpamClassifierResultImpl(String name, int scr) {
		score = scr;
		classifierName = name;
	}
	public int getScore() { return score; }
	public String getClassifierName() { return classifierName; }
	public String toString() { return 
		"SpamClassifierResultImpl<"+score+","+classifierName+">";
	}
}
