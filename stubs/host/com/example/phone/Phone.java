// Stands in for an Android phone: runs the app under Robolectric, driven by commands on standard input.
package com.example.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Phone {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneSession.class);
        result.getFailures().forEach(f -> System.out.println("[phone] " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
