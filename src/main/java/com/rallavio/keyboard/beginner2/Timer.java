/*
 * Runnable meant for its own thread: it waits a delay and then sends one message to a handler,
 * with msg.what taken from data and msg.obj from object. With autostop the run ends after that
 * message; otherwise it repeats every delay until Stop. running and repeat are volatile because
 * Stop and Repeat are called from other threads while run loops.
 */
package com.rallavio.keyboard.beginner2;

import android.os.Handler;
import android.os.Message;

public class Timer implements Runnable {
    Handler handlerR;
    long delay;
    Object object;
    boolean autostop;
    volatile boolean repeat;
    int data;
    volatile boolean running;

    public Timer (Handler handler, long millisecond) {
        object = null;
        repeat = false;
        data = 0;
        running = false;

        handlerR = handler;
        delay = millisecond;
        autostop = true;
    }

    public Timer (Handler handler, long millisecond, boolean autoStop) {
        object = null;
        repeat = false;
        data = 0;
        running = false;

        handlerR = handler;
        delay = millisecond;
        autostop = autoStop;
    }

    public Timer (Handler handler, long millisecond, boolean autoStop, int wtData) {
        object = null;
        repeat = false;
        running = false;

        handlerR = handler;
        delay = millisecond;
        autostop = autoStop;
        data = wtData;
    }

    public Timer (Handler handler, long millisecond, Object wtObject) {
        repeat = false;
        data = 0;
        running = false;

        handlerR = handler;
        delay = millisecond;
        object = wtObject;
        autostop = true;
    }

    public Timer (Handler handler, long millisecond, boolean autoStop, int what, String message) {
        repeat = false;
        running = false;

        handlerR = handler;
        delay = millisecond;
        autostop = autoStop;
        data = what;
        object = message;
    }

    /**
     * Does not interrupt the sleep: run finishes the current delay, sees running as false and
     * exits without sending.
     */
    public void Stop() {
        repeat = false;
        running = false;
    }

    /**
     * Has effect only while run is active: the inner loop then sleeps another full delay before
     * sending, so each call postpones the message. Before run starts, running is false and the
     * call is ignored.
     */
    public void Repeat() {
        if(running)
            repeat = true;
    }

    @Override
    public void run() {
        // run sets running itself, so a Stop made before the thread starts does not prevent the
        // first message.
        running = true;
        repeat = true;
        while(running) {
            // Sleeps once per pass; a Repeat made during a sleep sets repeat again and adds one
            // more full delay.
            while(repeat) {
                repeat = false;

                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after waiting, so a Stop during the delay suppresses the message.
            if(running) {
                Message msg;
                msg = handlerR.obtainMessage();
                msg.obj = object;
                msg.what = data;
                handlerR.sendMessage(msg);
            }

            // Without autostop, repeat is set so the next round waits a full delay again.
            if(autostop)
                running = false;
            else
                repeat = true;
        }
    }
}
