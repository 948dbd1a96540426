// Stand-in for the engine's Media module: it only registers under its name.
package com.netease.neox;

public class PluginMedia extends Plugin {
    public PluginMedia() {
        super("Media");
    }
}
