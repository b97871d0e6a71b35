package fenvaro.music.player.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService executor;
    public static synchronized ExecutorService getExecutor(){
        // Lazily created once, under the class lock; every caller shares the same three worker
        // threads, and tasks beyond three wait in the queue.
        if (executor == null)
        executor = Executors.newFixedThreadPool(3);
        return executor;
    }

}
