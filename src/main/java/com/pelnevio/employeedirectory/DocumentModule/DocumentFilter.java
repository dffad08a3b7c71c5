/*
 * Holds the document sort order in a static field, so every caller and the lazily created instance
 * share one value, which defaults to NAME.
 */
package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.utils.enums.DocumentSortEnum;

public class DocumentFilter {
	
	private static DocumentFilter documentFilter;
	public static DocumentSortEnum documentSortEnum=DocumentSortEnum.NAME;
	
	public static DocumentFilter getInstance() {
		// The instance is created on the first call and reused afterwards; it carries no state of
		// its own.
		if (documentFilter == null) {
			
			documentFilter = new DocumentFilter();
		}
		return documentFilter;
	}
	
	public static DocumentSortEnum getSortEnum() {
		return documentSortEnum;
	}

	public static void setSortEnum(DocumentSortEnum documentSortEnum) {
		DocumentFilter.documentSortEnum = documentSortEnum;
	}

}
