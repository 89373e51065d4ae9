/*
 * Marker interface that adds nothing beyond what HasContext declares.
 */
package com.bradalio.android.scala.app;

import com.bradalio.android.scala.HasContext;

public interface ApplicationLike extends HasContext {
}
