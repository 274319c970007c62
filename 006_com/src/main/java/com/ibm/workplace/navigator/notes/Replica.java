package com.ibm.workplace.navigator.notes;

public interface Replica {
}
