package app.crossword.ui;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One holder reused for unrelated jobs; which constructor or method was used decides what data
 * holds and what index means. Each method casts data to its own type, so it must only be called on
 * a holder built for that use.
 * For the AdManager, data is the ad unit id and index the loader's index.
 */
public final class DialogHolder {
    public Object data;
    public int index;

    public DialogHolder() {}

    /**
     * Position p lives at slot p + 1. Reading past the end gives 0 instead of throwing.
     */
    public final int valueAt(int position) {
        int slot = position + 1;
        if (slot >= ((int[]) this.data).length) {
            return 0;
        }
        return ((int[]) this.data)[slot];
    }

    /**
     * Slot p + 1 is written and index keeps the highest slot written so far.
     */
    public final void setValueAt(int position, int value) {
        int slot = position + 1;
        if (slot >= ((int[]) this.data).length) {
            // grow by half until the slot fits; from at least 2, so that an array of length 0 or 1
            // grows too
            double length = Math.max(2, ((int[]) this.data).length);
            while (true) {
                int newLength = (int) (1.5d * length);
                if (slot < newLength) {
                    break;
                } else {
                    length = newLength;
                }
            }
            this.data = Arrays.copyOf((int[]) this.data, (int) (1.5d * length));
        }
        // index only grows; overwriting a lower slot never shrinks it.
        this.index = Math.max(this.index, slot);
        ((int[]) this.data)[slot] = value;
    }

    /**
     * Here data is a list and index is a read cursor into it.
     */
    public final boolean hasNext() {
        return this.index < ((ArrayList) this.data).size();
    }
}
