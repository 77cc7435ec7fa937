/*
 * Receives the parsed stories; adds no methods of its own.
 */
package com.selvovia.android.stories.callbacks;

import com.selvovia.android.api.JsonCallback;

public interface StoriesCallback extends JsonCallback {
}
