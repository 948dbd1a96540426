// Stand-in for the engine's CCMini module: it only registers under its name.
package com.netease.neox;

public class PluginCCMini extends Plugin {
    public PluginCCMini() {
        super("CCMini");
    }
}
