/*
 * Supplies ready-made daily training schedules as lists of Train objects through one lazily
 * created shared instance. Each call builds a fresh list, so a caller may sort or edit it without
 * affecting later calls.
 */
package com.beldetix.app.bean.train;

import com.util.SingletonUtils;

import java.util.ArrayList;

public class TrainUtil {

    private static TrainUtil instance;

    public TrainUtil() {

    }

    /**
     * Double-checked creation locks on SingletonUtils.class, the same lock AudioEngine uses.
     */
    public static TrainUtil getInstance() {
        if (instance == null) {
            synchronized (SingletonUtils.class) {
                if (instance == null) {
                    instance = new TrainUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 培训模板
     */
    public ArrayList<Train> getJoinInTemp() {
        // Template 2 has four entries; the last starts at 21:05, just as the 5-minute 21:00
        // reading ends.
        ArrayList<Train> train_list = new ArrayList<Train>();
        //begin template
        train_list.add(new Train(TrainType.READLOUD, "08:00", "5", false, 2));
        train_list.add(new Train(TrainType.BREATHE, "13:00", "5", false, 2));
        train_list.add(new Train(TrainType.READLOUD, "21:00", "5", false, 2));
        train_list.add(new Train(TrainType.EASY, "21:05", "30", false, 2));
        //end template

        return train_list;
    }

    public ArrayList<Train> getUnJoinInTemp() {
        // Template 1 has three sessions of two entries each, and the second entry begins as the
        // first ends: 08:00 plus 5 minutes gives 08:05, and 13:00 plus 10 gives 13:10.
        ArrayList<Train> train_list = new ArrayList<Train>();
        train_list.add(new Train(TrainType.BREATHE, "08:00", "5", false, 1));
        train_list.add(new Train(TrainType.READLOUD, "08:05", "15", false, 1));

        train_list.add(new Train(TrainType.DAF, "13:00", "10", false, 1));
        train_list.add(new Train(TrainType.EASY, "13:10", "5", false, 1));

        train_list.add(new Train(TrainType.READLOUD, "21:00", "15", false, 1));
        train_list.add(new Train(TrainType.EASY, "21:15", "10", false, 1));

        return train_list;
    }

    public ArrayList<Train> getAllTrainType() {
        ArrayList<Train> train_list = new ArrayList<Train>();
        // One entry per TrainType with no start time or length, so these entries cannot go through
        // compareTo.
        train_list.add(new Train(TrainType.BREATHE, null, null, false, 1));
        train_list.add(new Train(TrainType.READLOUD, null, null, false, 1));
        train_list.add(new Train(TrainType.DAF, null, null, false, 1));
        train_list.add(new Train(TrainType.EASY, null, null, false, 1));
        return train_list;
    }

}
