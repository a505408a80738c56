/*
 * Declares an empty public class with no members of its own.
 */
package com.synefen.services.basic.db;

public class DbPlaceholder {
}
