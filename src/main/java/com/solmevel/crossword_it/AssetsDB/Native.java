package com.solmevel.crossword_it.AssetsDB;

/**
 * Class that holds the definition of the native processing method.
 */
public abstract class Native {
    static {
        // Runs once, when the class is first used, so process() is bound before any call reaches
        // it.
        System.loadLibrary("nativel");
    }

    /**
     * Processes a part of the given buffer in native code.
     */
    public static native void process(byte[] buf, int offset, int len, int maxLen);
}
