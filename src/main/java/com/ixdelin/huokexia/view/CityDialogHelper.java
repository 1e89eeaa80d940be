/*
 * Hands out one eagerly created instance through getInstance. The class holds no other state.
 */
package com.ixdelin.huokexia.view;

/**
 * The city picker's helper, shared by every picker.
 */
public class CityDialogHelper {
    private static final CityDialogHelper instance = new CityDialogHelper();

    public static CityDialogHelper getInstance() {
        return instance;
    }
}
