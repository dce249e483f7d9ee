/*
 * Runnable that runs a static TapjoyConnectCore step, then starts an app set ID fetch.
 */
package com.tapjoy;

final class TapjoyConnectCore$1 implements Runnable {
    final TapjoyConnectCore core;

    TapjoyConnectCore$1(TapjoyConnectCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        TapjoyConnectCore.access$30900();
        // The callback keeps this task, and through it the core.
        new TJAppSetId().fetch(TapjoyConnectCore.h, new TapjoyConnectCore$1$1(this));
    }
}
