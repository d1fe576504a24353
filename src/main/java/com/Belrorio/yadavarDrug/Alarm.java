package com.Belrorio.yadavarDrug;

/**
 * One stored alarm: a row of SqliteDatabase. id is the row's _id, alarm_id the request code its
 * MyReceiver broadcast is scheduled under, and active is 1 when on, 0 when off.
 */
public class Alarm {
    private int id;
    private String title, date, time, repeat, report;
    private int alarm_id, active;

    public Alarm(int id, String title, String date, String time, String repeat, String report, int alarm_id, int active) {
        this(title, date, time, repeat, report, alarm_id, active);
        this.id = id;
    }

    public Alarm(String title, String date, String time, String repeat, String report, int alarm_id, int active) {
        this.title = title;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.report = report;
        this.alarm_id = alarm_id;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getRepeat() {
        return repeat;
    }

    public String getReport() {
        return report;
    }

    public int getAlarm_id() {
        return alarm_id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
