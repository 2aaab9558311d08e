/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.zlibrary.core.options;

/**
 * Where a reader view's options are set.
 */
public class Config {
    public <T extends Enum<T>> void setValue(ZLEnumOption<T> option, T value) {
        option.setValue(value);
    }
}
