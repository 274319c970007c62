package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.documents.NotesUIDocument;

/**
 * Property tester to tests the text selected in a NotesUIDocument.
 * 
 * @see com.ibm.notes.java.ui.internal.properties.AbstractPropertyTester#test(
 *      java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
 */
public class TextPropertyTester extends AbstractPropertyTester {

    private static final String TEXT_MATCH = "match";
    private static final String TEXT_FIND = "find";
    
    /* (non-Javadoc)
     * @see com.ibm.notes.java.ui.internal.properties.AbstractPropertyTester#test(java.lang.Object,
     *      java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // Only NotesUIDocument receivers are tested. An unsupported property makes valueTest
        // return null, which becomes false.
        if (!(receiver instanceof NotesUIDocument))
            return false;
        NotesUIDocument doc = (NotesUIDocument)receiver;
        setBackground(doc, true);
        Boolean result = valueTest(doc, property, expectedValue);
        boolean ret = (result != null ? result.booleanValue() : false);
        setBackground(doc, false);
        
        return ret;
    }

    /**
     * Performs a check for the Text of the NotesUIDocument supplied.
     * 
     * @param document the document whose selected text is tested
     * @param property the test to perform, match or find
     * @param expectedValue the string to compare against the selected text
     * @return the result of the test, or null if the property is not supported
     */
    private static Boolean valueTest(NotesUIDocument document, String property, Object expectedValue) {
        String value = null;
        boolean valid = false;
        boolean isFind = false;
        
        // The selected text is read only for supported properties. match and find differ only in
        // the comparison used at the end.
        if (TEXT_MATCH.equals(property)) {
            valid = true;
            value = document.getSelectedText();
        } else if (TEXT_FIND.equals(property)) {
            valid = true;
            value = document.getSelectedText();
            isFind = true;
        }
        
        if (valid == false) return null;
        
        String matchString = "";
        if (expectedValue != null) matchString = expectedValue.toString();
        
        // Process the failure conditions
        if (matchString.length() == 0) {
            // Without an expected value the test passes only when no text is selected
            return new Boolean((value == null) || (value.length() == 0));
        } else if ((value == null) || (value.length() == 0)){
            // If we don't have a value, then it always fails
            return new Boolean(false);
        }
        
        // Beyond this point we have a valid value.
        // We must now compare the string for a match.
        if (isFind) {
            // Only reached when both the selected text and the expected string are non-empty.
            return findMatch(matchString, value);
        } else {
            return  isMatch(matchString, value);
        }
        
    }
}
