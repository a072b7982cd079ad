/*
 * Checked exception for cryptographic failures, with or without a detail message.
 */
package com.braretro.kings.crypto;

public class CryptoException extends Exception {
    public CryptoException () {
        
    }

    public CryptoException (String detailMessage) {
        super (detailMessage);
    }
}
