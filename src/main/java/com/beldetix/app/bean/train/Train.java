/*
 * Holds one scheduled training session and maps it to the xUtils "Train" table through its @Table,
 * @Id and @Column annotations. The constructors copy the enum's code and display name into the
 * string columns, so the stored row keeps the type as plain text. startTime is an "HH:mm" string
 * and keepTime a count of minutes held as text. compareTo orders sessions by time of day, while
 * equals matches on id alone.
 */
package com.beldetix.app.bean.train;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

@Table(name = "Train")
public class Train implements Serializable, Comparable {
    /**
     * trainType 培训类型
     * trainName 培训名称
     * trainTemplate 培训模板
     * startTime 开始培训时间
     * keepTime 培训时长（分钟）
     * isComplete 是否完成练习
     */
    @Id
    private int id;
    @Column(column = "trainType")
    private String trainType;
    @Column(column = "trainName")
    private String trainName;
    @Column(column = "trainTemplate")
    private int trainTemplate;
    @Column(column = "startTime")
    private String startTime;
    @Column(column = "keepTime")
    private String keepTime;
    @Column(column = "isComplete")
    private boolean isComplete;
    @Column(column = "completeTime")
    private String completeTime;

    private TrainType e_trainType;

    public Train() {

    }

    /**
     * Reads name and code from the enum, so e_trainType must be non-null; id stays 0 until setId
     * is called.
     */
    public Train(TrainType e_trainType, String startTime, String keepTime, boolean isComplete, int trainTemplate) {
        this.trainName = e_trainType.getTypeName();
        this.trainType = e_trainType.getType();
        this.e_trainType = e_trainType;
        this.startTime = startTime;
        this.keepTime = keepTime;
        this.isComplete = isComplete;
        this.trainTemplate = trainTemplate;
    }

    /**
     * Same as above with an explicit id; e_trainType is left null here, so read the type through
     * getTrainType.
     */
    public Train(int id, TrainType e_trainType, String startTime, String keepTime, boolean isComplete, int trainTemplate) {
        this.id = id;
        this.trainName = e_trainType.getTypeName();
        this.trainType = e_trainType.getType();
        this.startTime = startTime;
        this.keepTime = keepTime;
        this.isComplete = isComplete;
        this.trainTemplate = trainTemplate;
    }


    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public TrainType getE_trainType() {
        return e_trainType;
    }

    public void setE_trainType(TrainType e_trainType) {
        this.e_trainType = e_trainType;
    }

    public String getTrainType() {
        return trainType;
    }

    public void setTrainType(String trainType) {
        this.trainType = trainType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public int getTrainTemplate() {
        return trainTemplate;
    }

    public void setTrainTemplate(int trainTemplate) {
        this.trainTemplate = trainTemplate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(String keepTime) {
        this.keepTime = keepTime;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setIsComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    //方便和另一个实例进行时间比较
    @Override
    public int compareTo(Object another) {
        // For an argument that is not a Train the result is -1.
        int flag = -1;
        if (another instanceof Train) {
            // Both sides are placed on today's date in GMT+8 with seconds and milliseconds zeroed,
            // so only the hour and minute parsed from "HH:mm" decide the order. startTime must be
            // non-null and split on ':' into two numeric parts, or parsing throws. Example:
            // "08:05" against "13:00" gives a negative result, and "21:05" against "21:00" a
            // positive one.
            Calendar lhs_calendar = Calendar.getInstance();
            lhs_calendar.setTimeInMillis(System.currentTimeMillis());
            lhs_calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            lhs_calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(this.getStartTime().split(":")[0]));
            lhs_calendar.set(Calendar.MINUTE, Integer.valueOf(this.getStartTime().split(":")[1]));
            lhs_calendar.set(Calendar.SECOND, 0);
            lhs_calendar.set(Calendar.MILLISECOND, 0);


            Calendar rhs_calendar = Calendar.getInstance();
            rhs_calendar.setTimeInMillis(System.currentTimeMillis());
            rhs_calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            rhs_calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(((Train) another).getStartTime().split(":")[0]));
            rhs_calendar.set(Calendar.MINUTE, Integer.valueOf(((Train) another).getStartTime().split(":")[1]));
            rhs_calendar.set(Calendar.SECOND, 0);
            rhs_calendar.set(Calendar.MILLISECOND, 0);

            // Calendar.compareTo compares the two instants, so equal start times give 0.
            return lhs_calendar.compareTo(rhs_calendar);
        }
        return flag;
    }

    @Override
    public boolean equals(Object another) {
        // Equality ignores every field but id, so two Trains built without an id both hold 0 and
        // are equal.
        if (another instanceof Train && ((Train) another).getId() == (this.id)) {
            return true;
        }
        return false;
    }
}
