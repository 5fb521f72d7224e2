/*
 * Thread with a cooperative stop flag: stopTask sets it, start clears it, and subclasses poll
 * isTaskStop inside run to end early.
 */
package com.xiaomi.gamecenterachsynforkingdom4lib;

public class TaskThread extends Thread {
    private volatile boolean isStop = false;

    @Override
    public synchronized void start() {
        isStop = false;
        super.start();
    }

    public boolean isTaskStop() {
        return isStop;
    }

    @Override
    public void run() {
    }

    public void stopTask() {
        isStop = true;
    }
}
