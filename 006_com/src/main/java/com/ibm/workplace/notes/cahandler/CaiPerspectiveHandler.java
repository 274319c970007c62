package com.ibm.workplace.notes.cahandler;

public class CaiPerspectiveHandler {
}
