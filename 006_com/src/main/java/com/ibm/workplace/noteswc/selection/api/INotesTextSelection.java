package com.ibm.workplace.noteswc.selection.api;

public interface INotesTextSelection {
}
