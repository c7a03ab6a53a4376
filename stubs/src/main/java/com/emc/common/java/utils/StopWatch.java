/* Stand-in for the C6 common library: elapsed-time measurement for logs ("123 ms"). */
package com.emc.common.java.utils;

public class StopWatch {

    private long m_start;
    private long m_stop;
    private boolean m_running;

    public StopWatch() {
        this(false);
    }

    public StopWatch(boolean start) {
        if (start) {
            start();
        }
    }

    public void start() {
        m_start = System.nanoTime();
        m_running = true;
    }

    public void stop() {
        if (m_running) {
            m_stop = System.nanoTime();
            m_running = false;
        }
    }

    /** Elapsed milliseconds (up to now while running). */
    public long getElapsedTime() {
        long end = m_running ? System.nanoTime() : m_stop;
        return m_start == 0 ? 0 : (end - m_start) / 1000000L;
    }

    @Override
    public String toString() {
        return getElapsedTime() + " ms";
    }
}
