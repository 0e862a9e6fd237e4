package androidx.emoji2.text;

import storage.LetterCellsState;

/**
 * The program's own merged Runnable (its name is the one the shrinker gave it). kind 2 writes a
 * key and value of the store to its database (target is the LetterCellsState).
 */
public final class m_2 implements Runnable {

    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    public m_2(Object target, Object first, Object second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((LetterCellsState) this.target).writeString((String) this.first, (String) this.second);
                return;
            default:
                return;
        }
    }
}
