package com.mirovio.lib.timer;

/**
 * A timed callback.
 */
public abstract class Alarm {

    public interface AlarmListener {
        /** @return true to keep the alarm going, false to stop it */
        boolean onAlarmWentOff(Alarm alarm);
    }

    protected final AlarmListener listener;

    protected Alarm(AlarmListener listener) {
        this.listener = listener;
    }
}
