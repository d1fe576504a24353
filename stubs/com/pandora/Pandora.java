/*
 * Stand-in for the Pandora ad library. No ad network exists here, so no splash ad code is ever
 * ready.
 */
package com.pandora;

public class Pandora {
    private static final Pandora INSTANCE = new Pandora();

    public static Pandora get() {
        return INSTANCE;
    }

    public boolean is_Splash_Code_Ready() {
        return false;
    }
}
