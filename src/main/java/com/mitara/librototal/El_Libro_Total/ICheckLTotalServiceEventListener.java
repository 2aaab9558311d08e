/*
 * Receives the outcome of a CheckLTotalService probe on the main thread.
 */
package com.mitara.librototal.El_Libro_Total;

public interface ICheckLTotalServiceEventListener {
    void onSuccess();
    void onFailure(int failureType, String mensaje);
}
