/*
 * Holds a single app-wide static boolean flag, sign, initially false.
 */
package com.lorlenex.signaturemakerfree;

public class SignatureMust {
    public static boolean sign = false;
}
