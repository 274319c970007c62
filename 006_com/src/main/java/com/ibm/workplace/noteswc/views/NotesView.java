package com.ibm.workplace.noteswc.views;

public interface NotesView {
}
