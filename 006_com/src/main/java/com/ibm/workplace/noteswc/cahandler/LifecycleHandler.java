package com.ibm.workplace.noteswc.cahandler;

public interface LifecycleHandler {
}
