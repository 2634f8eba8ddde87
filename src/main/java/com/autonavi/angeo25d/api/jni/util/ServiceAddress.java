/*
 * Holds a service name with its production and test server addresses.
 */
package com.autonavi.angeo25d.api.jni.util;

/*
 * 本类用于配置服务器地址
 */
public class ServiceAddress {
    public String productAddress;     //正式地址
    public String testAddress;        //测试地址
    public String serviceName;        //服务名称
}
