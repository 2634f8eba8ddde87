package com.autonavi.angeo25d.api.map;

import android.os.Handler;

/**
 * 帧率控制的时间调度器
 */
public class FpsRunnable implements Runnable {

    public Handler mHandler;
    public int mFps;
    public int mTimeInterval;
    public long mLastMillis;


    /**
     * 帧率控制的时间调度器
     * @param handler 一个线程上的handler
     * @param fps 每秒的帧数
     */
    public FpsRunnable(final Handler handler, int fps) {
        mHandler = handler;
        mFps = fps;
        // Integer division truncates, so 60 fps gives 16 ms (about 62 frames per second), and an
        // fps of 0 throws ArithmeticException.
        mTimeInterval = 1000 / mFps;    // 毫秒
        mLastMillis = 0;
    }


    /**
     * 自动循环
     */
    public void start() {
        // Resets the reference time so the first nextFrame measures from start, not from an
        // earlier run.
        mLastMillis = System.currentTimeMillis();
        // Drops any pending post so repeated start calls never leave two loops running.
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }


    public void stop() {
        mHandler.removeCallbacks(this);
    }


    /**
     * 运行下一帧
     * 根据时间差计算合理的时间
     */
    public void nextFrame() {
        long currentMillis = System.currentTimeMillis();
        // Remaining wait before the next frame, e.g. a 16 ms interval with 10 ms already spent
        // gives a 6 ms delay.
        long dt = mTimeInterval - (currentMillis - mLastMillis);
        if (dt < 0) {
            dt = 0;
        }
        // The next interval is measured from when the next frame is due to run, so the wait
        // posted here is not counted again.
        mLastMillis = currentMillis + dt;

        mHandler.postDelayed(this, dt);
    }


    @Override
    public void run() {
    }

}
