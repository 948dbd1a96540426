// Stand-in for the engine's NGPush module: it only registers under its name.
package com.netease.neox;

public class PluginNGPush extends Plugin {
    public PluginNGPush() {
        super("NGPush");
    }
}
