package com.mitara.librototal.El_Libro_Total;

/**
 * Clase usada para forzar el Data Binding de los fragments
 */
public class DataBindingTriggerClass {
}
