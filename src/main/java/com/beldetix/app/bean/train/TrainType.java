/*
 * Lists the four training kinds, each pairing a lowercase code stored in Train.trainType with a
 * Chinese display name, and turns a stored code back into its constant.
 */
package com.beldetix.app.bean.train;

import com.util.StringUtils;

public enum TrainType {
    //呼吸训练
    BREATHE("breathe", "呼吸训练"),
    //放松训练
    EASY("easy", "放松训练"),
    //朗读训练
    READLOUD("readloud", "朗读训练"),
    //DAF训练
    DAF("daf", "DAF训练");


    private String type;
    private String typeName;

    private TrainType(String type, String typeName) {
        this.setType(type);
        this.setTypeName(typeName);
    }

    @Override
    public String toString() {
        return "TrainType{" +
                "type='" + getType() + '\'' +
                ", typeName='" + getTypeName() + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Matching is exact and case-sensitive: "daf" gives DAF, but "DAF" gives null, as does any
     * unknown code. A code that StringUtils.isEmpty reports as empty falls back to BREATHE, so
     * callers must handle a null result.
     */
    public static TrainType getTrainType(String type) {
        TrainType trainType;
        if (StringUtils.isEmpty(type)) {
            trainType = BREATHE;
        } else {
            switch (type) {
                case "breathe":
                    trainType = BREATHE;
                    break;
                case "easy":
                    trainType = EASY;
                    break;
                case "readloud":
                    trainType = READLOUD;
                    break;
                case "daf":
                    trainType = DAF;
                    break;
                default:
                    trainType = null;
                    break;
            }
        }
        return trainType;
    }
}
