/*
 * Wraps another CharacterIterator and changes case on the way out. first, last, next and previous
 * lowercase any uppercase char. setIndex titlecases a lowercase char and sets a flag, and the next
 * current() also returns the titlecase form and clears the flag. For "hello": setIndex(0) gives
 * 'H', current() gives 'H', a second current() gives 'h', and next() gives 'e'. Positions and
 * bounds come straight from the wrapped iterator.
 */
package com.ibm.dltj.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public class TitlecasingCharacterIterator implements CharacterIterator {

    /**
     * Set only by setIndex and cleared by the next current(); the other moves leave it unchanged.
     */
    boolean isFirstLetterOfWord = false;

    static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    CharacterIterator iterator;

    public TitlecasingCharacterIterator() {
        this.iterator = new StringCharacterIterator("");
    }
    
    public TitlecasingCharacterIterator(CharacterIterator iterator) {
        this.iterator = iterator;
    }

    public char first() {
        char nextChar = iterator.first();
        if (Character.isUpperCase(nextChar)) {
            nextChar = Character.toLowerCase(nextChar);
        }
        return nextChar;
    }

    public char last() {
        char nextChar = iterator.last();
        if (Character.isUpperCase(nextChar)) {
            nextChar = Character.toLowerCase(nextChar);
        }
        return nextChar;
    }

    /**
     * When the flag is set, an uppercase or titlecase char is returned as it is and any other char
     * goes through toTitleCase. Either way the flag is cleared, so only one current() call after
     * setIndex sees the titlecase form.
     */
    public char current() {
        char nextChar = iterator.current();
        if (isFirstLetterOfWord) {
            if (Character.isUpperCase(nextChar) || Character.isTitleCase(nextChar)) {
                isFirstLetterOfWord = false;
                return nextChar;
            } else {
                isFirstLetterOfWord = false;
                return Character.toTitleCase(nextChar);
            } 
        } else {
            if (Character.isUpperCase(nextChar)) {
                nextChar = Character.toLowerCase(nextChar);
            }
            return nextChar;
        } 
    }

    public char next() {
        char nextChar = iterator.next();
        if (Character.isUpperCase(nextChar)) {
            nextChar = Character.toLowerCase(nextChar);
        }
        return nextChar;
    }

    public char previous() {
        char nextChar = iterator.previous();
        if (Character.isUpperCase(nextChar)) {
            nextChar = Character.toLowerCase(nextChar);
        }
        return nextChar;
    }

    /**
     * Only a lowercase char is converted here; an uppercase one is returned unchanged. The flag is
     * set in both cases.
     */
    public char setIndex(int position) {
        char nextChar = iterator.setIndex(position);
        isFirstLetterOfWord = true;
        if (Character.isLowerCase(nextChar)) {
            nextChar = Character.toTitleCase(nextChar);
        }
        return nextChar;
    }

    public int getBeginIndex() {
        return iterator.getBeginIndex();
    }

    public int getEndIndex() {
        return iterator.getEndIndex();
    }
    
    public int getIndex() {
        return iterator.getIndex();
    }
    
    /**
     * super.clone copies the flag; the wrapped iterator is cloned too, so moving the copy does not
     * move the original.
     */
    public Object clone() {
        try {
            TitlecasingCharacterIterator tc = (TitlecasingCharacterIterator)super.clone();
            tc.iterator = (CharacterIterator)iterator.clone();
            return tc;
        } catch (CloneNotSupportedException ce) {
            throw new InternalError();
        }
    }

    public CharacterIterator getIterator() {
        return iterator;
    }

    public void setIterator(CharacterIterator iterator) {
        this.iterator = iterator;
    }
}
