// Stand-in for the engine's plugin base class: the engine's modules are not rebuilt. A plugin has a
// name and is started once by NeoXClient.onCreate, after every plugin is registered.
package com.netease.neox;

public class Plugin {
    private final String m_name;

    public Plugin(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    protected void onStart(NeoXClient client) {
    }
}
