/*
 * Integer codes 0 to 3 that tell non-MQA audio apart from three MQA kinds.
 */
package com.renmeren.remotecontrol;

public class Audio_Mqa_Type {
    public static final int NON_MQA = 0;
    public static final int MQA_ORFS = 1;
    public static final int MQA_NORMAL = 2;
    public static final int MQA_STUDIO = 3;
}
