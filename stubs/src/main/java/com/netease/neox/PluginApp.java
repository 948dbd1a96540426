// Stand-in for the engine's App module: it only registers under its name.
package com.netease.neox;

public class PluginApp extends Plugin {
    public PluginApp() {
        super("App");
    }
}
