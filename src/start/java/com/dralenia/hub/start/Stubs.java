/* Starts and stops the stand-ins in stubs/ for a run (the web server, the PolyQon provider). */
package com.dralenia.hub.start;

final class Stubs {
    static void start() {
    }

    static void stop() {
    }
}
