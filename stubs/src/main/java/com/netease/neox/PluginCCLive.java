// Stand-in for the engine's CCLive module: it only registers under its name.
package com.netease.neox;

public class PluginCCLive extends Plugin {
    public PluginCCLive() {
        super("CCLive");
    }
}
