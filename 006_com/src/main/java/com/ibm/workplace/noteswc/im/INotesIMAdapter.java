package com.ibm.workplace.noteswc.im;

public interface INotesIMAdapter {
}
