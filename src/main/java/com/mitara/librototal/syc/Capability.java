/*
 * Pairs a module name with its action names, as DeviceInfo.capabilities lists them.
 */
package com.mitara.librototal.syc;

class Capability {
    public String Module;
    public String[] Actions;

    public Capability(String module, String[] actions) {
        this.Module = module;
        this.Actions = actions;
    }
}
