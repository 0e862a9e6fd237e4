/*
 * Mutable pair of ints with public fields, both 0 until set.
 */
package model;

/**
 * An id and its value, e.g. a purpose id and its retention in days.
 */
public final class IntPair {
    public int first;
    public int second;
}
