/*
 * Part of the FBReader stand-in: FBReader is an engine that no registry serves, so this folder
 * holds the few of its classes that the app names, computed from the EPUB itself.
 */
package org.geometerplus.fbreader.fbreader.options;

import org.geometerplus.zlibrary.core.options.ZLEnumOption;

public class ImageOptions {
    public enum TapActionEnum {
        doNothing, openImageView
    }

    public final ZLEnumOption<TapActionEnum> TapAction = new ZLEnumOption<>(TapActionEnum.openImageView);
}
