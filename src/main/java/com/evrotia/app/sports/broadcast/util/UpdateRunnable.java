/*
 * Runnable whose run method does nothing; the public keepRun flag starts as true.
 */
package com.evrotia.app.sports.broadcast.util;

public class UpdateRunnable implements Runnable {
    public boolean keepRun = true;

    @Override
    public void run() {
    }
}
