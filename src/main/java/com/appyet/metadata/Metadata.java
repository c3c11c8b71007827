package com.appyet.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's metadata, read from the metadata.json asset when the app starts
 */
public class Metadata {
    public MetadataTheme Theme;
    public List<MetadataModule> MetadataModules = new ArrayList<>();
    public List<MetadataModuleMedia> MetadataModuleMedias = new ArrayList<>();
}
