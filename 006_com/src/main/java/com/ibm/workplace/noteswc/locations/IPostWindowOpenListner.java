package com.ibm.workplace.noteswc.locations;

public interface IPostWindowOpenListner {
}
