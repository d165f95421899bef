package com.bravitor.account.jsbridge;

/**
 * Serves the page's calls of one name.
 */
public abstract class SimpleServerHandler {
    private final String name;

    public SimpleServerHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @param param       the JSON text the page passed
     * @param js_callback answers the page
     */
    public abstract void handle(String param, ServerCallback js_callback);
}
