/*
 * Runs tasks in order on one lazily created daemon thread. post() starts the executor if needed
 * and queues the task. execute() runs the task inline when called from that same thread. stop()
 * shuts the executor down, and the next post() builds a new one.
 */
package com.taldato.bailingvideo.engine.binstack.sniffer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another on its own thread. execute() runs at once when already on that
 * thread; post() always queues.
 */
public class TaskRunner {
    private final String name;
    private ExecutorService executor;
    private volatile Thread thread;

    public TaskRunner() {
        this("blink-task-runner");
    }

    public TaskRunner(String name) {
        this.name = name;
    }

    public synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                // Records the worker so execute() can tell when it is called from it; volatile
                // makes the write seen by other threads.
                thread = t;
                return t;
            }
        });
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) {
            task.run();
        } else {
            post(task);
        }
    }

    public void post(final Runnable task) {
        start();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
