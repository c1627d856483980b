package com.valtetro.wa.util;

/**
 * A fragment that wants a say in the back key: its activity asks it first and goes back only when
 * it answers true.
 */
public interface MyOnBackPressed {
    boolean onBackPressed();
}
