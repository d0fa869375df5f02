package com.selnedor.data;

/**
 * Type of UserSetCountryActivity's data store field, which the screen declares but never sets or
 * calls.
 */
public class DataManager {
}
