// Stand-in for the Mechat SDK's init callback (obfuscated name e): a on success, b on failure.
package com.mechat.mechatlibrary.b;

public interface e {

    void a(String message);

    void b(String error);
}
