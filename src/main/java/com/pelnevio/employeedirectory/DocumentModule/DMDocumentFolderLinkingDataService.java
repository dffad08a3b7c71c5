/*
 * Declares an empty DMDocumentFolderLinkingDataService class with no fields or methods.
 */
package com.pelnevio.employeedirectory.DocumentModule;

public class DMDocumentFolderLinkingDataService {
}
