package com.ibm.workplace.noteswc.search;

public interface CurrentSearchAction {
}
