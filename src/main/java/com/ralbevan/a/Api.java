package com.ralbevan.a;

/**
 * Marks a class as part of the SDK's public API.
 */
public @interface Api {
}
