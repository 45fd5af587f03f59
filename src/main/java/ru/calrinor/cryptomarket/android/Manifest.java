/*
 * Exposes one app-specific permission name as a compile-time string constant.
 */
package ru.calrinor.cryptomarket.android;

public final class Manifest {
    public final static class permission {

        public static final String C2D_MESSAGE = "ru.calrinor.cryptomarket.android.permission.C2D_MESSAGE";
    }
}
