/*
 * Lists gate kinds; GT_SIZE's ordinal, 2, counts the kinds before it.
 */
package com.autonavi.angeo25d.api.jni.util;

public enum GateType
{
	GT_UNKNOWN,  //未定义
	GT_INDOOR,//室内图的入口
	GT_SIZE
}
