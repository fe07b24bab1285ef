/*
 * Holds one permission name as a string constant inside a nested class named permission.
 */
package com.pelvolix.mlds.business.main;

public final class Manifest {

    public static final class permission {
        public static final String main = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.push.com.gdltax.mlds.business.main";
    }
}
