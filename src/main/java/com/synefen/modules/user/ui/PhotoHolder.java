package com.synefen.modules.user.ui;

import java.lang.ref.SoftReference;

class PhotoHolder
{
  // 0 = needs loading, 1 = loading, 2 = loaded
  int state;

  /**
   * Soft, so cached drawables can be reclaimed under memory pressure.
   */
  SoftReference drawableRef;
}
