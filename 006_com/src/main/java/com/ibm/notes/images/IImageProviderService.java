package com.ibm.notes.images;

public interface IImageProviderService {
}
