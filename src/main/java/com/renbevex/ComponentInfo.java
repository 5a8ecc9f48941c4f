package com.renbevex;

/**
 * An installed component as the device-management engine reports it.
 */
public class ComponentInfo {
    public String id;
    public String name;
    public String version;
    public String installedPathName;
    public String description;
}
