/*
 * Fills SWITCH_MAP once, at class load: ordinals 0, 3, 2 and 1 map to cases 1, 2, 3 and 4, and
 * every other ordinal keeps 0. For example, ordinal 3 yields case 2.
 */
package app.core;

import app.events.EventKind;

// Switch table indexed by EventKind ordinal.
public abstract class SwitchMapHolder {

    public static final int[] SWITCH_MAP;

    static {
        // Sized by EventKind.values(), so at least four constants are needed for the index-3 store
        // to succeed.
        int[] map = new int[EventKind.values().length];

        try {
            map[0] = 1;
        } catch (NoSuchFieldError ignored) { }

        try {
            map[3] = 2;
        } catch (NoSuchFieldError ignored) { }

        try {
            map[2] = 3;
        } catch (NoSuchFieldError ignored) { }

        try {
            map[1] = 4;
        } catch (NoSuchFieldError ignored) { }

        SWITCH_MAP = map;
    }
}
