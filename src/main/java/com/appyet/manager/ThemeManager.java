/*
 * Keeps the parsed theme; its fields stay changeable in place.
 */
package com.appyet.manager;

import com.appyet.metadata.MetadataTheme;

public class ThemeManager {
    public final MetadataTheme theme;

    public ThemeManager(MetadataTheme theme) {
        this.theme = theme;
    }
}
