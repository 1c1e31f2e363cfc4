/*
 * Names the drill method codes used as keys of DrillRouter.DRILL_TARGETS; navigate compares
 * against DRILL_1003 directly. The codes are plain strings, so a request's method value must match
 * them exactly.
 */
package com.velvara.property.common;

/**业务模块代码*/

public class ModuleCodes {

    //小区公告
    public static final String DRILL_1001 = "1001";
    //管家服务
    public static final String DRILL_1002 = "1002";
    //物业报修
    public static final String DRILL_1003 = "1003";
    //物业费充值
    public static final String DRILL_1004 = "1004";
    //便民服务
    public static final String DRILL_1005 = "1005";
    //抽奖模块
    public static final String DRILL_1006 = "1006";
    //积分商城
    public static final String DRILL_1007 = "1007";
    //问卷调查
    public static final String DRILL_1008 = "1008";
    public static final String DRILL_1009 = "1009";
    //社区圈子
    public static final String DRILL_1010 = "1010";
    public static final String DRILL_1011 = "1011";
    //BANNER
    public static final String DRILL_1012 = "1012";
    //网页
    public static final String DRILL_1013 = "1013";
    //活动
    public static final String DRILL_1014 = "1014";
    /**
     * 1021 has no route in DRILL_TARGETS, so navigate ignores requests with this code.
     */
    public static final String DRILL_1021 = "1021";
}
