package com.ibm.workplace.notes.cahandler;

public interface OpenCAHandler {
}
