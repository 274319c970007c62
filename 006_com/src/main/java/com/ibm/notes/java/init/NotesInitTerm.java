package com.ibm.notes.java.init;

public class NotesInitTerm {
}
