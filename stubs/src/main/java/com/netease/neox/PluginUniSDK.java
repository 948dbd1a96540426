// Stand-in for the engine's UniSDK module: it only registers under its name.
package com.netease.neox;

public class PluginUniSDK extends Plugin {
    public PluginUniSDK() {
        super("UniSDK");
    }
}
