package com.appyet.manager;

import com.appyet.data.Module;

public class ModuleManager {
    /**
     * The module that the app has open
     */
    public Module currentModule;
}
