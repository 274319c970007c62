package com.ibm.notes.java.ui.internal.views;

public class ViewReaderError extends Exception {
}
