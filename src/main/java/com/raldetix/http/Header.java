package com.raldetix.http;

import java.util.Iterator;

/**
 * An ordered list of header fields in which one key may appear more than once. Lookups favour the
 * last occurrence.
 */
public interface Header {

	/**
	 * Returns an iterator on the headers
	 * 
	 * @return the iterator
	 */
	Iterator<KeyValue> headersIterator();

	/**
	 * sets a header field with a new value. <br>
	 * If field does not exist in the given position, it is appended to the last one. <br>
	 * If field exists, the old value of the header field is overwritten by the new value val.
	 * 
	 * @param position
	 * @param key
	 *            the header field.
	 * @param value
	 *            the header value.
	 */
	void set(int position, final String key, final String value);

	/**
	 * sets a header field with a new value. <br>
	 * If field does not exist, it is appended to the last one. <br>
	 * If field exists, the old value of the header field is overwritten by the new value val.
	 * 
	 * @param key
	 *            the header field.
	 * @param value
	 *            the header value.
	 */
	void set(final String key, final String value);

	/**
	 * sets a header field with a new value if the field is not already set <br>
	 * If field does not exist, it is appended to the last one. <br>
	 * If field exists, the old value of the header field is NOT overwritten by the new value val.
	 * 
	 * @param key
	 *            the header field
	 * @param value
	 *            the header value
	 */
	void setIfNotSet(String key, String value);

	/**
	 * Adds a new header field.
	 * 
	 * @param field
	 *            the header field to use.
	 * @param value
	 *            the header value to use.
	 */
	void add(final String field, final String value);

	/**
	 * Finds the last value of given field.
	 * 
	 * @param field
	 *            the name of the field to find in headers
	 * @return header value if exists last occurrence, or null if not exists.
	 */
	String findValue(final String field);

	/**
	 * Index of a field by name. SimpleHeader returns the last match, compared ignoring case, or
	 * -1.
	 */
	int getKey(String key);

	/**
	 * SimpleHeader returns null when the position is out of range.
	 */
	String getKey(int pos);

	int size();

	String getValue(int pos);

	/**
	 * Drops every field.
	 */
	void reset();


	/**
	 * Removes all headers with the given field.
	 * 
	 * @param field
	 */
	 void remove(String field);

}
