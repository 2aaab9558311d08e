/*
 * Holds an array of Capability entries in one public field.
 */
package com.mitara.librototal.syc;

class ApiCapabilities {
    public Capability[] Capabilities;

    public ApiCapabilities(Capability[] Capabilities)
    {
        this.Capabilities = Capabilities;
    }

}
