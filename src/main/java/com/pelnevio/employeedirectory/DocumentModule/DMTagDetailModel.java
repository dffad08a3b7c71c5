/*
 * Declares an empty class with no fields or methods.
 */
package com.pelnevio.employeedirectory.DocumentModule;

public class DMTagDetailModel
{
}
