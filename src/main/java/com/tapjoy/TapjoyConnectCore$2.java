/*
 * Runnable that runs a static TapjoyConnectCore step, then starts an app set ID fetch.
 */
package com.tapjoy;

final class TapjoyConnectCore$2 implements Runnable {
    final TapjoyConnectCore core;

    TapjoyConnectCore$2(TapjoyConnectCore core) {
        this.core = core;
    }

    @Override
    public final void run() {
        TapjoyConnectCore.access$30900();
        // The callback keeps this task, and through it the core.
        new TJAppSetId().fetch(TapjoyConnectCore.h, new TapjoyConnectCore$2$1(this));
    }
}
