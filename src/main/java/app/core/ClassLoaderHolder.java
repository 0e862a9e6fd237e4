/*
 * Publishes VERSION_CODE as zero, set when the class first loads.
 */
package app.core;

public abstract class ClassLoaderHolder {
    public static final int VERSION_CODE;

    static {
        VERSION_CODE = 0;
        ClassLoaderHolder.class.getClassLoader();
    }
}
