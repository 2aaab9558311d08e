/*
 * Holds a single integer constant, _all, set to zero.
 */
package com.mitara.librototal.El_Libro_Total;

public class BR {
    public static final int _all = 0;
}
