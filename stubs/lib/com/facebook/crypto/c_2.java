// Stand-in for the crypto library's cipher, whose native code can't load here: AES-GCM on
// javax.crypto. Each message keeps its fresh IV in front of the ciphertext, and the entity's bytes
// are bound to it, so a wrong entity or changed bytes fail to decrypt.
package com.facebook.crypto;

import com.facebook.a.a.a.d;
import com.facebook.crypto.a.a_2;
import com.facebook.crypto.a.b_2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class c_2 {
    private static final int IV_LENGTH = 12;
    private final d keyChain;

    public c_2(d keyChain) {
        this.keyChain = keyChain;
    }

    /** javax.crypto needs no native library, so the cipher is always available. */
    public boolean a() {
        return true;
    }

    public byte[] a(byte[] plain, g entity) throws a_2, b_2, IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = run(Cipher.ENCRYPT_MODE, iv, plain, 0, plain.length, entity);
        byte[] message = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
        System.arraycopy(sealed, 0, message, IV_LENGTH, sealed.length);
        return message;
    }

    public byte[] b(byte[] message, g entity) throws a_2, b_2, IOException {
        if (message.length < IV_LENGTH) {
            throw new IOException("the message is shorter than its IV");
        }
        byte[] iv = Arrays.copyOf(message, IV_LENGTH);
        return run(Cipher.DECRYPT_MODE, iv, message, IV_LENGTH, message.length - IV_LENGTH, entity);
    }

    private byte[] run(int mode, byte[] iv, byte[] input, int offset, int length, g entity)
            throws a_2, b_2, IOException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.a(), "AES"), new GCMParameterSpec(128, iv));
        } catch (GeneralSecurityException e) {
            throw new b_2(e);
        }
        cipher.updateAAD(entity.bytes);
        try {
            return cipher.doFinal(input, offset, length);
        } catch (GeneralSecurityException e) {
            throw new IOException("the message does not decrypt", e);
        }
    }
}
