package com.appyet.metadata;

public class MetadataTheme {
    /**
     * "DARK" for the dark theme; any other value gives the light one.
     */
    public String PrimaryBgColor;
}
