/*
 * Integer ids for click logging: two page ids, and button ids for each page numbered from 1.
 */
package com.autonavi.angeo25d.api.util;

public class LogConfig {


    // 3D模块埋点
    public static final int PAGE_MAP25D = 600;
    // 全景界面
    public static final int PAGE_PANORAMA = 700;

    // 3D控件点击
    public static final int MAP25D_BTN_RECOMM = 1;// 推荐
    /**
     * These button ids 1 to 9 repeat the panorama button ids. A logged button is told apart only
     * by the page id that UtilTools.addClickLog receives with it, for example 600 with 2 for
     * zoom-in versus 700 with 2 for error report.
     */
    public static final int MAP25D_BTN_ZOOMIN = 2;// 放大
    public static final int MAP25D_BTN_ZOOMOUT = 3;// 缩小
    public static final int MAP25D_BTN_COMPASS = 4;// 指南针
    public static final int MAP25D_BTN_SHOW_TIPS = 5;// 显示POI名字
    public static final int MAP25D_BTN_ROTATION = 6;// 旋转
    public static final int MAP25D_BTN_PITCH = 7;// 俯视角
    public static final int MAP25D_BTN_USETIME = 8;// 3d 图使用时常
    public static final int MAP25D_BTN_SHOWPAGE = 9;// 3d 图显示次数

    
    // 全景控件点击
	public static final int PANORAMA_BTN_SHARE = 1;// 分享按钮
	public static final int PANORAMA_BTN_ERRORREPORT = 2;// 纠错按钮
	public static final int PANORAMA_BTN_GYRO = 3;// 陀螺仪按钮
	public static final int PANORAMA_BTN_INPANO = 4;// 1000米内全景点数字InfoId
	public static final int PANORAMA_BTN_OUTPANO = 5;// 1000米外全景点箭头InfoId
	public static final int PANORAMA_BTN_ARROW = 6;// 箭头
	public static final int PANORAMA_BTN_FULLSCR = 7;// 进入/退出全屏
	public static final int PANORAMA_BTN_FLING = 8;// 滑动
	public static final int PANORAMA_BTN_DOUBLE = 9;// 双击
	public static final int PANORAMA_BTN_FLOOR = 10;// 楼层
	public static final int PANORAMA_BTN_YH = 11;// 云海
	 public static final int PANORAMA_BTN_THUM = 12;// 缩略图
	 public static final int PANORAMA_BTN_HIDE = 13;// 隐藏界面

	
    
    // 全景图相册点击
    public static final int PANORAMA_FIRST_PIC = 14;
    /**
     * Album ids, starting with PANORAMA_FIRST_PIC above, continue from 14, just after the last
     * panorama button id 13. So under PAGE_PANORAMA no picture collides with a button: the first
     * picture is 14 and the tenth is 23.
     */
    public static final int PANORAMA_SECOND_PIC = 15;
    public static final int PANORAMA_THIRD_PIC = 16;
    public static final int PANORAMA_FOURTH_PIC = 17;
    public static final int PANORAMA_FIFTH_PIC = 18;
    public static final int PANORAMA_SIXTH_PIC = 19;
    public static final int PANORAMA_SEVENTH_PIC = 20;
    public static final int PANORAMA_EIGHTH_PIC = 21;
    public static final int PANORAMA_NINETH_PIC = 22;
    public static final int PANORAMA_TENTH_PIC = 23;
    

    
    
}
