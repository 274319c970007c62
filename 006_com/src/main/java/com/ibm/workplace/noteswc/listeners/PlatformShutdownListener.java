package com.ibm.workplace.noteswc.listeners;

public interface PlatformShutdownListener {
}
