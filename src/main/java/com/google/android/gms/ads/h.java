/*
 * Creates one dte from the given context and passes each call on to it. Arguments go through
 * unchanged, except that a request passes on its a() result and a listener may also be passed
 * under the dpq type.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.reward.a;
import com.google.android.gms.ads.reward.d;
import com.google.android.gms.internal.ads.dpq;
import com.google.android.gms.internal.ads.dte;

public final class h
{
  private final dte a;
  
  public h(Context context)
  {
    this.a = new dte(context);
    com.google.android.gms.common.internal.i.a(context, "Context cannot be null");
  }
  
  public final void a()
  {
    this.a.b();
  }
  
  public final Bundle b()
  {
    return this.a.a();
  }
  
  public final void a(d_2 request)
  {
    this.a.a(request.a());
  }
  
  /**
   * The listener is always forwarded. A listener that implements dpq is passed a second time as
   * dpq, and null is also passed as dpq; any other listener skips that second call.
   */
  public final void a(b_2 listener)
  {
    this.a.a(listener);
    if ((listener != null) && ((listener instanceof dpq))) {
      this.a.a((dpq)listener);
    } else {
      if (listener == null) {
        this.a.a((dpq)null);
      }
    }
  }
  
  public final void a(boolean enabled)
  {
    this.a.a(enabled);
  }
  
  public final void b(boolean enabled)
  {
    this.a.b(enabled);
  }
  
  public final void a(d callback)
  {
    this.a.a(callback);
  }
  
  public final void a(a rewardListener)
  {
    this.a.a(rewardListener);
  }
  
  public final void a(String value)
  {
    this.a.a(value);
  }
}
