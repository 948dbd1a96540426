// Stand-in for the engine's plugin registry.
package com.netease.neox;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private final Map<String, Plugin> m_plugins = new LinkedHashMap<>();

    public void register(Plugin plugin) {
        m_plugins.put(plugin.getName(), plugin);
    }

    public Plugin get(String name) {
        return m_plugins.get(name);
    }

    void startAll(NeoXClient client) {
        for (Plugin plugin : m_plugins.values())
            plugin.onStart(client);
    }
}
