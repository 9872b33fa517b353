package com.welrabex.feimily.fragment;

import com.welrabex.feimily.AppTest;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void explore() {
        login();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            System.out.println("THREAD " + e.getKey().getName());
            for (StackTraceElement s : e.getValue()) System.out.println("   " + s);
        }
        System.out.println("toast " + phone.toast());
    }
}
