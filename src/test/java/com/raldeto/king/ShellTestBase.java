package com.raldeto.king;

import org.junit.After;
import org.junit.Before;

import standin.StandInServer;

/** The game shell's tests: each runs against a stand-in server of its own. */
public abstract class ShellTestBase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
