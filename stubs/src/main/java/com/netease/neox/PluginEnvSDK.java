// Stand-in for the engine's EnvSDK module: it only registers under its name.
package com.netease.neox;

public class PluginEnvSDK extends Plugin {
    public PluginEnvSDK() {
        super("EnvSDK");
    }
}
