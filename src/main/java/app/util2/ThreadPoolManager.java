/*
 * Keeps one shared ThreadPoolExecutor behind a singleton. The pool is created lazily and recreated
 * whenever it has been shut down, so execute, remove and submit always work on a live pool. It has
 * CPU_COUNT + 1 core threads, twice that plus one as its maximum, and a 128-slot queue. Tasks that
 * do not fit are dropped without an error.
 */
package app.util2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单例线程池
 */
public class ThreadPoolManager {
    /**
     * volatile lets the unlocked first check in ensureExecutor see a fully built executor
     * published by another thread.
     */
    private volatile ThreadPoolExecutor executor;


    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int MAX_POOL_SIZE = CPU_COUNT + 1;


    private static ThreadPoolManager instance;

    /**
     * Takes the class lock on every call; the same lock also guards executor creation.
     */
    public static ThreadPoolManager getInstance() {
        synchronized (ThreadPoolManager.class) {
            if (instance == null) {
                instance = new ThreadPoolManager();
            }
        }
        return instance;
    }

    private void ensureExecutor(){

        /**
         * 很重要！
         * 要考虑到线程池如果已经被销毁，则必须重新创建
         */
        if(null==executor||executor.isShutdown()||executor.isTerminated()) {
            synchronized (ThreadPoolManager.class) {
                if(null==executor||executor.isShutdown()||executor.isTerminated()) {

                    int corePoolSize = MAX_POOL_SIZE;// 核心池大小
                    // With 4 processors the core is 5 and the maximum 11. Threads beyond 5 start
                    // only once the 128-slot queue is full.
                    int maxPoolSize = MAX_POOL_SIZE * 2 + 1;// 线程池最大容量
                    // Idle threads above the core count end after 10 ms.
                    long keepAliveTime = 10; // 线程池中超过corePoolSize数目的空闲线程最大存活时间

                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;

                    // 阻塞式队列LinkedBlockingQueue,按FIFO排序元素,新任务被添加到队列尾部
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);// 任务队列

                    ThreadFactory threadFactory = Executors.defaultThreadFactory();// 线程工厂

                    // With 4 processors, once 11 threads are busy and 128 tasks wait, a further
                    // task is dropped without an exception. A task dropped this way through submit
                    // leaves a Future that never completes, so get() without a timeout blocks.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();//拒绝策略 丢弃当前任务

                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue, threadFactory,
                            handler);
                    //  如果将核心线程不设置超时，则本线程池 动态会包含corePoolSize线程，不管是否有线程执行执行...



                }
            }
        }
    }

    /**
     * 任务添加
     */
    public void execute(Runnable runnable) {

        //  提交任务
        ensureExecutor();
        executor.execute(runnable);
    }

    /**
     * 任务删除
     */
    public void remove(Runnable runnable) {
        ensureExecutor();
        // Only removes a task still waiting in the queue. submit queues its task wrapped in a
        // FutureTask, so passing the original Runnable here does not find it.
        executor.remove(runnable);
    }

    /**
     * 提交任务（运行+返回）
     */
    public Future submit(Runnable runnable) {
        ensureExecutor();
        return executor.submit(runnable);
    }
}
