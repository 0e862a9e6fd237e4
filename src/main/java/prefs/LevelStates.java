/*
 * Stores a state per level in a growable int array, shifting each level by one so the random level
 * -1 lands in slot 0.
 */
package prefs;

/**
 * The state of each level: low bits 0 new, 1 solved, 2 opened. data is indexed by level + 1, so
 * the random level -1 is slot 0.
 */
public final class LevelStates {

    public Object data = new int[1];

    public final int get(int level) {
        final int[] states = (int[]) this.data;
        final int slot = level + 1;
        // Levels beyond the array, or below -1, read as 0 (new).
        return slot >= 0 && slot < states.length ? states[slot] : 0;
    }

    public final void set(int level, int state) {
        int[] states = (int[]) this.data;
        final int slot = level + 1;
        if (slot >= states.length) {
            // Grows to the slot or to double the length, whichever is larger: set with level 4 on
            // a length of 1 gives slot 5 and a new length of max(6, 2) = 6.
            states = java.util.Arrays.copyOf(states, Math.max(slot + 1, states.length * 2));
            this.data = states;
        }
        states[slot] = state;
    }
}
