/*
 * Chaining builder: a(String, Object) puts into a HashMap and returns this, b() exposes the map,
 * c() replaces it with an empty one, and a() returns a flag that stays false.
 */
package com.google.ads.a.a;

import com.google.ads.a.j;

import java.util.HashMap;
import java.util.Map;

public class a
   implements j
{

   public a()
   {
      b = false;
      a = false;
      c();
   }

   public a a(String s, Object obj)
   {
      c.put(s, obj);
      return this;
   }

   public boolean a()
   {
      return a;
   }

   public Map b()
   {
      return c;
   }

   public a c()
   {
      c = new HashMap();
      return this;
   }

   private boolean a;
   private boolean b;
   private Map c;
}
