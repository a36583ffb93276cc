/*
 * Holds process-wide mutable flags for environment selection and debugging.
 */
package com.belrefen;

public class EnvConfig {
    public static boolean preEnv = false;
    public static boolean debug = true;

    public static void setPreEnv(boolean preEnv) {
        EnvConfig.preEnv = preEnv;
    }
}
