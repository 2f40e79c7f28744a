/*
 * Tells whether an attack came from the front, elsewhere, or undetermined.
 */
package net.pelnera.blockparry.api;

public enum GuardDirection {
    FRONT, NONFRONTAL, UNKNOWN;
}
