/*
 * Plain serializable holder for one vehicle's plate number, photo, plate colour, park name, type
 * and remainCarNum.
 */
package com.lanvalor.fee.main.bean;

import java.io.Serializable;

/**
 * 车辆信息
 */

public class CarNoInfo implements Serializable {
    public String carNo;//车牌号
    public String picture;//车辆照片
    public int remainCarNum;
    public String parkName;
    public String type;
    public String carColor;//车辆车牌颜色
}
