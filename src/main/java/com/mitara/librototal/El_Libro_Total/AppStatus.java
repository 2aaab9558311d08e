package com.mitara.librototal.El_Libro_Total;

import android.os.Bundle;

/**
 * Clase que contiene variables de estado de la aplicaci√≥n
 */
public class AppStatus {
    public static final String baseURL = "https://www.reader-site.example/";
    /**
     * mainURL is always baseURL plus the "app/" segment, so changing baseURL moves both.
     */
    public static final String mainURL = baseURL + "app/";

    public static final String CONTENIDO = "Contenido";
    public static final String NOTAS = "Notas";

    /**
     * Static fields, so these values are shared process-wide.
     */
    public static String state;

    public static Bundle extras;
}
