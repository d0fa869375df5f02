/*
 * Declares an empty class with no fields or methods.
 */
package com.selnedor.data;

public class ContactExchangeDao {
	
}
