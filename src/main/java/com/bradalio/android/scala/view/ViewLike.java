/*
 * Marker interface that adds nothing beyond what HasContext declares.
 */
package com.bradalio.android.scala.view;

import com.bradalio.android.scala.HasContext;

public interface ViewLike extends HasContext {
}
