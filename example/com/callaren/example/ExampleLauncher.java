package com.callaren.example;

import com.callaren.stub.MrServerStub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the example game against the server stand-in: starts MrServerStub on a free loopback port,
 * hands its URL to the SDK through the system property mr.server (static fields set here are not
 * seen inside Robolectric's sandbox), and hosts ExampleGameActivity through ExampleHost.
 * Run: cd /work/main && mvn -q test-compile exec:exec
 */
public class ExampleLauncher {

    public static void main(String[] args) {
        MrServerStub server = MrServerStub.start(0);
        System.setProperty("mr.server", server.baseUrl());
        System.out.println("[launcher] server stand-in at " + server.baseUrl());
        Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] FAILED: " + failure);
            System.out.println(failure.getTrace());
        }
        System.out.println("[launcher] server saw: " + server.calls());
        server.stop();
        boolean ok = result.wasSuccessful();
        System.out.println("[launcher] " + (ok ? "ok" : "failed"));
        System.exit(ok ? 0 : 1);
    }
}
