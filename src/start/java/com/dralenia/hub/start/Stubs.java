/*
 * The stand-ins of stubs/ for a run: the PolyQon theme provider, installed as another app would be,
 * and the web server, serving the folder named by start.site (stubs/site by default).
 */
package com.dralenia.hub.start;

import com.dralenia.hub.stubs.SiteServer;
import com.polyqon.app.ThemeProvider;

import java.io.File;

final class Stubs {
    static SiteServer server;

    static void start() throws Exception {
        ThemeProvider.install();
        server = SiteServer.start(new File(System.getProperty("start.site", "stubs/site")).getAbsoluteFile());
    }

    static void stop() {
        server.close();
    }
}
