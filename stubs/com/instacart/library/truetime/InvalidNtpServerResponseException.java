// Stand-in for TrueTime's InvalidNtpServerResponseException: the NTP server's answer cannot be used.
package com.instacart.library.truetime;

import java.io.IOException;

public class InvalidNtpServerResponseException extends IOException {
    public InvalidNtpServerResponseException(String message) {
        super(message);
    }
}
