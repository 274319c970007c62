package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.documents.NotesBEDocument;
import com.ibm.notes.java.ui.documents.NotesUIDocument;

/**
 * Property tester for Items in NotesUIDocument objects.
 * 
 */
public class ItemPropertyTester extends AbstractPropertyTester {
    
    private static final String ITEM_EXISTS = "exists";
    private static final String ITEM_MATCH = "match";
    private static final String ITEM_FIND = "find";
    
    /**
     * Tests the Item property based on the constant values.
     * 
     * @param receiver a Document object
     * @param property the property to test
     * @param args additional args for the property
     * @param expectedValue the value to test against (may be null)
     * 
     * @see com.ibm.notes.java.ui.internal.properties.AbstractPropertyTester#test(
     *      java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // Only NotesUIDocument receivers are tested. Any other receiver, and any property other
        // than exists, match or find, gives false.
        if (!(receiver instanceof NotesUIDocument))
            return false;
        NotesUIDocument doc = (NotesUIDocument)receiver;
        // The true/false calls to setBackground are paired around the test, here and again around
        // the back-end document.
        setBackground(doc, true);
        Boolean result = itemTest(doc, property, args, expectedValue);
        boolean ret = (result != null ? result.booleanValue() : false);
        setBackground(doc, false);
        
        return ret;
    }
    
    /**
     * Performs the appropriate test based on the property.
     * 
     * @param document the document to test
     * @param property the test to perform
     * @param args additional args for the test
     * @param expectedValue the value expected from the test
     * @return the result of the property test
     */
    private static Boolean itemTest(NotesUIDocument document, String property, Object[] args,
            Object expectedValue) {
        // test is set only to one of the constants, so the later == comparisons against those
        // constants are reliable.
        String test = null;
        if (ITEM_EXISTS.equals(property))
            test = ITEM_EXISTS;
        else if (ITEM_MATCH.equals(property))
            test = ITEM_MATCH;
        else if (ITEM_FIND.equals(property))
            test = ITEM_FIND;

        if (test == null)
            return null;
        
        // Get the string to match
        String matchString = "";
        if (expectedValue != null)
            matchString = expectedValue.toString();
        
        // For "exists", the expected value is the item name itself and args are ignored. An empty
        // name fails.
        if (test == ITEM_EXISTS) {
            if (matchString.length() == 0)
                return new Boolean(false);
        }
        
        // For "match" and "find", args[0] is the item name and any further args are ignored. A
        // missing or empty args array fails.
        if ((test == ITEM_MATCH) || (test == ITEM_FIND)) {
            // Check to see if we have extra parameters to test for the item
            if ((args != null) && (args.length != 0) ) {
                // Arguments should be the Item name/Field name
                // Only one parameter should be provided
            } else
                return new Boolean(false);    
        }
        
        // Check the ItemName with the BEDocument
        NotesBEDocument doc = document.getBEDocument();
        // A UI document with no back-end document fails every item test.
        if (doc == null)
            return new Boolean(false);
        
        setBackground(doc, true);
        Boolean result;
        if (test == ITEM_EXISTS) {
            result = new Boolean(doc.hasItem(matchString));
        } else  {
            String itemName = args[0].toString();
            if (itemName.length() == 0) {
                setBackground(doc, false);
                return new Boolean(false);
            }
            // Verify the item exists and has a value
            String itemValue = doc.getItemString(itemName);
            // A missing or empty item passes only when no value is expected. Example: item
            // "Subject" unset with expectedValue null gives true.
            if ((itemValue == null) || (itemValue.length() == 0)) {
                result = new Boolean(matchString.length() == 0);
            } else {
                // If we have a match or find string, perform the appropriate test.
                if (matchString.length() == 0) {
                    // A non-empty item fails when the expected value is empty.
                    result = new Boolean(false);
                } else if (test == ITEM_FIND) {
                    result = findMatch(matchString, itemValue);
                } else {
                    result = isMatch(matchString, itemValue);
                }
            }
        }
        setBackground(doc, false);
        
        return result;
    }

}
