/*
 * Implements v4.d_2 but adds no fields or methods of its own.
 */
package app.crossword.ui;

public final class EmptyListener implements v4.d_2 {
}
