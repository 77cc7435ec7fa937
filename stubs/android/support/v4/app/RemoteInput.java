/**
 * Stand-in for the Android support library's RemoteInput (android.support.v4.app): wraps a
 * framework android.app.RemoteInput read from a notification action and hands reply results on
 * to android.app.RemoteInput.addResultsToIntent. This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteInput {
    private final android.app.RemoteInput remoteInput;

    RemoteInput(android.app.RemoteInput remoteInput) {
        this.remoteInput = remoteInput;
    }

    public String getResultKey() {
        return remoteInput.getResultKey();
    }

    /** Puts results (keyed by each input's result key) into the intent as the framework does. */
    public static void addResultsToIntent(RemoteInput[] remoteInputs, Intent intent, Bundle results) {
        android.app.RemoteInput[] inputs = new android.app.RemoteInput[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            inputs[i] = remoteInputs[i].remoteInput;
        }
        android.app.RemoteInput.addResultsToIntent(inputs, intent, results);
    }
}
