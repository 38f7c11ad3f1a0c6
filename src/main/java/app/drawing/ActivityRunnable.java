/*
 * Runnable that, when run, calls MainActivity.loadPicInfo with the activity it was built with, so
 * the load can run as a task.
 */
package app.drawing;

import com.soldevio.MainActivity;

public final class ActivityRunnable implements Runnable {

    // 创建一个内部成员activity,用于存储该匿名内部类对应的Activity
    private MainActivity activity;

    // 定义一个构造器，执行构造该类时指定该类对应的Activity
    public ActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void run() {
        MainActivity.loadPicInfo(activity);
    }
}
