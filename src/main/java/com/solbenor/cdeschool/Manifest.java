/*
 * Holds the name of a custom permission as a string constant.
 */
package com.solbenor.cdeschool;

public final class Manifest {
    public static final class permission {
        public static final String cdeschool="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.xzz.cdeschool";
    }
}
