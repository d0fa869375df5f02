package com.selnedor.helper;

/**
 * Kept by the add-friend and help screens as a field type only; they call nothing on it.
 */
public class ContentHelper {
}
