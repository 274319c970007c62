package com.ibm.workplace.noteswc.views;

public interface NotesGroupingInfo {
}
