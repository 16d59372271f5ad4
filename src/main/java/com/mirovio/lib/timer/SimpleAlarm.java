package com.mirovio.lib.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A repeating alarm on a background Timer thread. It stops when its listener returns false.
 */
public class SimpleAlarm extends Alarm {

    private final Timer timer = new Timer("SimpleAlarm", true);

    private SimpleAlarm(AlarmListener listener) {
        super(listener);
    }

    /** Goes off first after delayMs, then every intervalMs. */
    public static Alarm set(long intervalMs, long delayMs, AlarmListener listener) {
        final SimpleAlarm alarm = new SimpleAlarm(listener);
        alarm.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!alarm.listener.onAlarmWentOff(alarm)) alarm.timer.cancel();
            }
        }, delayMs, intervalMs);
        return alarm;
    }
}
