/*
 * Declares a class with no fields or methods.
 */
package kz.dalmelia.wmsmobile.dbrecords;

public class ODocSerial {
}
