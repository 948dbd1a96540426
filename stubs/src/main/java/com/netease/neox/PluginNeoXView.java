// Stand-in for the engine's view module: it creates the game view and makes it the content view.
package com.netease.neox;

public class PluginNeoXView extends Plugin {
    private NeoXView m_view;

    public PluginNeoXView() {
        super("NeoXView");
    }

    public NeoXView getView() {
        return m_view;
    }

    @Override
    protected void onStart(NeoXClient client) {
        m_view = new NeoXView(client);
        client.setContentView(m_view);
    }
}
