/*
 * Marker interface declaring no methods, so implementers take on no obligations.
 */
package kz.dalmelia.wmsmobile.model;

public interface IViewModel {
}
