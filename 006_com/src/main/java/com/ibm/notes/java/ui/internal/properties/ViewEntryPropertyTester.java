package com.ibm.notes.java.ui.internal.properties;

import com.ibm.notes.java.ui.views.NotesUICategoryEntry;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;
import com.ibm.notes.java.ui.views.NotesUITotalEntry;
import com.ibm.notes.java.ui.views.NotesUIViewEntry;

import java.util.List;

/**
 * Property tester for NotesUIViewEntry objects.
 * 
 */
public class ViewEntryPropertyTester extends AbstractPropertyTester {
    private static final String MATCH_ANY = "*";
    
    private static final String ENTRY_COLUMN = "column";
    private static final String ENTRY_CATEGORY = "category";
    private static final String ENTRY_TOTAL = "total";
    private static final String ENTRY_DOCUMENT = "document";
    
    /* (non-Javadoc)
     * @see com.ibm.notes.java.ui.internal.properties.AbstractPropertyTester#test(java.lang.Object,
     *      java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        // A non-NotesUIViewEntry receiver gives false. valueTest never returns null, so unboxing
        // is safe.
        if (!(receiver instanceof NotesUIViewEntry))
            return false;
        NotesUIViewEntry viewEntry = (NotesUIViewEntry)receiver;
        Boolean result = null;
        setBackground(viewEntry, true);
        result = valueTest(viewEntry, property, args, expectedValue);
        setBackground(viewEntry, false);
        
        return result;
    }
    
    /**
     * Performs the appropriate test based on the property.
     * 
     * @param viewEntry the viewEntry to test
     * @param property the property to test
     * @param args the arguments for the property test
     * @param expectedValue the value expected from the test
     * @return the result of the test
     */
    private Boolean valueTest(NotesUIViewEntry viewEntry, String property, Object[] args, Object expectedValue) {
        // category, document and total test only the entry's runtime type and ignore args and the
        // expected value.
        if (property.equals(ENTRY_CATEGORY)) {
            return viewEntry instanceof NotesUICategoryEntry;
        } else if (property.equals(ENTRY_DOCUMENT)) {
            return viewEntry instanceof NotesUIDocumentEntry;
        } else if (property.equals(ENTRY_TOTAL)) {
            return viewEntry instanceof NotesUITotalEntry;
        } else if (property.equals(ENTRY_COLUMN)) {
            // With both a column index and an expected value, only that column is compared.
            if ((expectedValue != null) && (args != null) && (args.length > 0))
                return columnValueMatch(viewEntry, args[0], expectedValue.toString());
            else if (expectedValue != null) {
                @SuppressWarnings("rawtypes")
				List columnValues = viewEntry.getColumnValues();
                // With no column index, the expected value may match any of the entry's column
                // values.
                return containsMatch(expectedValue.toString(), columnValues);
            } else if ((args != null) && (args.length > 0)) {
                // Match any column value
                return columnValueMatch(viewEntry, args[0], MATCH_ANY);
            }
            // Neither an expected value nor a column index was given.
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Performs a column value match on the view Entry. The column should be
     * an integer type and the value is matched against the column's value.
     * 
     * @param viewEntry a ViewEntry to perform a test on
     * @param column should be an integer or will automatically return false
     * @param value the value to match in the column
     */
    private Boolean columnValueMatch(NotesUIViewEntry viewEntry, Object column, String value) {
        // The column must be an Integer object. Any other index type fails.
        if (column instanceof Integer) {
            Integer iCol = (Integer)column;
            // The index must be in 0..size-1. Example: with 3 columns, index 3 or -1 returns
            // false.
            if ((iCol >= 0) && (viewEntry.getColumnValues() != null)) {
                if (iCol < viewEntry.getColumnValues().size()) {
                    return isMatch(value, viewEntry.getColumnValueString(iCol));
                }
            }
        }
        return false;
    }
    
}
