/*
 * Copies each metadata module into a Module in the metadata's order, so index 0 is the first
 * module listed.
 */
package com.appyet.manager;

import com.appyet.data.Module;
import com.appyet.metadata.Metadata;
import com.appyet.metadata.MetadataModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's modules, built from the metadata's modules when the app starts
 */
public class DataManager {
    public final List<Module> modules = new ArrayList<>();

    public DataManager(Metadata metadata) {
        for (MetadataModule module : metadata.MetadataModules) {
            modules.add(new Module(module.Id, module.Guid, module.Name, module.Layout));
        }
    }

    /**
     * Linear search by id; returns the first match, or null when no module has that id.
     */
    public Module getModule(long id) {
        for (Module module : modules) {
            if (module.getId() == id) {
                return module;
            }
        }
        return null;
    }
}
