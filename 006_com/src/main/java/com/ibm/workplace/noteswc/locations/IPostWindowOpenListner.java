package com.ibm.workplace.noteswc.locations;

/**
 * Told after the first perspective of the main window has been activated on Mac, once the client
 * has been asked for its scratch pad.
 */
public interface IPostWindowOpenListner {
	void postScratchPadRequest();
}
