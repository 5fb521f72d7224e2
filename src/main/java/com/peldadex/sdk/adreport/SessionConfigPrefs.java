/*
 * Opens the private "SessionConfig" preferences through AdReporter's Application, and throws
 * NullPointerException if AdReporter has not stored one yet.
 */
package com.peldadex.sdk.adreport;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionConfigPrefs {
    public static SharedPreferences getSessionPrefs() {
        Application application = AdReporter.application;
        if (application == null) {
            throw new NullPointerException("u should init first");
        }
        return application.getSharedPreferences("SessionConfig", Context.MODE_PRIVATE);
    }
}
