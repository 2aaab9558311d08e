package com.mitara.librototal.El_Libro_Total;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The chosen files go back through filePathCallback as a Uri array.
 */
public interface IUploadFile {
    /**
     * Método para proporcionar acceso al archivo
     * @param filePathCallback - ValueCallback, data Uri
     * @param acceptType - Tipo de acceso
     * @param capture - String, tipo de captura
     */
    void uploadFile(ValueCallback<Uri[]> filePathCallback, String acceptType, String capture);
}
