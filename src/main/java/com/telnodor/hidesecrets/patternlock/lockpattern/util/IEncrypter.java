package com.telnodor.hidesecrets.patternlock.lockpattern.util;

import android.content.Context;

/**
 * Turns a string into its encrypted form; implementations also receive a Context.
 */
public interface IEncrypter {

    /**
     * Encrypts the given string.
     *
     * @param context The context.
     * @param key The string to encrypt.
     *
     * @return The encrypted string.
     */
    String encrypt(Context context, String key);
}
