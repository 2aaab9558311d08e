/*
 * Reply for the Device/Info request, which can be written but not read back. JavascriptHandler
 * fills Module and Action from the request and the other fields from DeviceInfo. Gson then turns
 * it into the JSON sent to the page, with keys named after these fields.
 */
package com.mitara.librototal.syc;

class DeviceData {
    private String Module;
    private String Action;
    private String SystemName;
    private String SystemVersion;
    private String Manufacturer;
    private String Model;
    private String Kind;

    public void setModule(String module) {
        Module = module;
    }
    public void setAction(String action) {
        Action = action;
    }
    public void setSystemName(String systemName){
        SystemName = systemName;
    }
    public void setSystemVersion(String systemVersion){
        SystemVersion = systemVersion;
    }
    public void setManufacturer(String manufacturer){
        Manufacturer = manufacturer;
    }
    public void setModel(String model){
        Model = model;
    }

    public void setKind(String kind) {
        Kind = kind;
    }
}
