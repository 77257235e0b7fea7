/*
 * Holds the app's custom permission name as a string constant.
 */
package com.normerex.phone.customer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.normerex.phone.customer.permission.JPUSH_MESSAGE";
    }
}
