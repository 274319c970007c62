package com.ibm.notes.images;

/**
 * The OSGi service that provides the mail client's images to the platform; the mail-client bridge
 * tracks it (NoteswcPlugin.getImageProviderService()).
 */
public interface IImageProviderService {
}
