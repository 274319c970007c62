package com.ibm.workplace.noteswc;

public class NotesListener {
}
