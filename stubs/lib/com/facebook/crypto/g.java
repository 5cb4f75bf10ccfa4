// Stand-in for the crypto library's entity: the name that a message is bound to.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class g {
    final byte[] bytes;

    private g(byte[] bytes) {
        this.bytes = bytes;
    }

    public static g a(String name) {
        return new g(name.getBytes(StandardCharsets.UTF_8));
    }
}
