/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.zlibrary.core.options;

public class ZLEnumOption<T extends Enum<T>> {
    private T myValue;

    public ZLEnumOption(T defaultValue) {
        myValue = defaultValue;
    }

    public T getValue() {
        return myValue;
    }

    public void setValue(T value) {
        myValue = value;
    }
}
