package com.bradalio.android.scala;

import android.content.Context;

/**
 * Anything that can hand out its Context: a View or a Fragment already has getContext(); an
 * Activity or an Application returns itself.
 */
public interface HasContext {
    Context getContext();
}
