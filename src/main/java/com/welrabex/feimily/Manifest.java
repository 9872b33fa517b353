/*
 * Defines the custom permission name the push SDK requires for message broadcasts.
 */
package com.welrabex.feimily;

public final class Manifest {

    public static final class permission {
        /**
         * 极光SDK Permission规范
         */
        public static final String JPUSH_MESSAGE = "com.welrabex.feimily.permission.JPUSH_MESSAGE";

    }
}
