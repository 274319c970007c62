package com.ibm.workplace.noteswc.browser;

public class NotesEmailRegistry {
}
