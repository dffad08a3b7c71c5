/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.pelnevio.employeedirectory.DocumentModule;

public class DMFolderData
{
}
