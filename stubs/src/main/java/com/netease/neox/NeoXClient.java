// Stand-in for the engine's activity (com.netease.neox.NeoXClient): the engine is not rebuilt.
// onCreate registers the plugins through initPlugins and starts each of them.
package com.netease.neox;

import android.app.Activity;
import android.os.Bundle;

public class NeoXClient extends Activity {
    private PluginManager m_plugin_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_plugin_manager = new PluginManager();
        initPlugins(m_plugin_manager);
        m_plugin_manager.startAll(this);
    }

    protected void initPlugins(PluginManager pm) {
        pm.register(new PluginNeoXView());
    }

    public Plugin getPlugin(String name) {
        return m_plugin_manager == null ? null : m_plugin_manager.get(name);
    }
}
