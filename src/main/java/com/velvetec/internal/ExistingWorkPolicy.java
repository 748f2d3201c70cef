package com.velvetec.internal;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Task to update the IP address of the engine host
 */

public final class ExistingWorkPolicy extends BackgroundTask<String, Integer, String[]> {

   public static final byte[] ENCODED_NAMES = {};
   public static final int ENCODED_NAMES_SEED;

   private String host = "";

   private final String url;

   private final WeakReference<Object> clientRef;

   static {
      ENCODED_NAMES_SEED = 209;
   }

   /**
    * Decodes a method name from the encoded name bytes
    */

   private static void decodeName (final byte lengthSeed, final short valueSeed, final int offsetSeed, final Object[] result) {
      int value = 115 - valueSeed * 50;
      int length = 13 - lengthSeed * 9;
      byte[] data = ENCODED_NAMES;
      int offset = 7 - offsetSeed * 3;
      byte[] bytes = new byte[length];
      int last = length - 1;
      int index;
      if (data == null) {
         index = 0;
         value = offset + -value - 11;
         offset++;
      } else {
         index = 0;
      }

      while (true) {
         bytes[index] = (byte) value;
         if (index == last) {
            result[0] = new String(bytes, 0);
            return;
         }

         index++;
         byte step = data[offset];
         offset++;
         value = value + -step - 11;
      }
   }

   @Override
   public final Object doInBackground (final Object[] params) {
      String[] hosts = (String[]) params;
      return resolveHost();
   }

   @Override
   public final void onPostExecute (final Object result) {
      try {
         String[] addresses = (String[]) result;
         Reference reference = clientRef;
         Object client;
         if (reference != null) {
            client = reference.get();
         } else {
            client = null;
         }

         if (client != null) {
            String host = this.host;

            try {
               Object[] args = {host};
               Object method = ReflectionCache.methods.get(254448454);
               if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 42,
                    (android.os.Process.myTid() >> 22) + 2658,
                    (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 24939));
                  byte[] names = ENCODED_NAMES;
                  byte lengthSeed = (byte) (names[2] + 1);
                  byte valueSeed = (byte) -names[2];
                  Object[] decoded = new Object[1];
                  decodeName(lengthSeed, valueSeed, (byte) (valueSeed - 1), decoded);
                  method = type.getMethod((String) decoded[0], String.class);
                  ReflectionCache.methods.put(254448454, method);
               }

               ((Method) method).invoke(client, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }

            String address = addresses[0];

            try {
               Object[] args = {address};
               Object method = ReflectionCache.methods.get(-1692879987);
               if (method == null) {
                  Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() >> 8) + 42,
                    Color.argb(0, 0, 0, 0) + 2658, (char) (Gravity.getAbsoluteGravity(0, 0) + 24939));
                  byte[] names = ENCODED_NAMES;
                  byte lengthSeed = (byte) -names[2];
                  byte offsetSeed = (byte) -names[2];
                  Object[] decoded = new Object[1];
                  decodeName(lengthSeed, (byte) (lengthSeed - 1), offsetSeed, decoded);
                  method = type.getDeclaredMethod((String) decoded[0], String.class);
                  ReflectionCache.methods.put(-1692879987, method);
               }

               ((Method) method).invoke(client, args);
               return;
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }
         }

         try {
            Object[] args = {"Can not update IP of engine host. Details: VelveTecClient was released."};
            Object method = ReflectionCache.methods.get(-948820539);
            if (method == null) {
               method = ((Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L) + 44,
                 12327 - (ViewConfiguration.getLongPressTimeout() >> 16),
                 (char) (35811 - android.os.Process.getGidForName("")))).getMethod("setX", String.class);
               ReflectionCache.methods.put(-948820539, method);
            }

            ((Method) method).invoke(null, args);
            return;
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }

            throw e;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public ExistingWorkPolicy (final Object client, final String url) {
      try {
         this.url = url;
         clientRef = new WeakReference<>(client);

         try {
            Object[] args = {url};
            Object method = ReflectionCache.methods.get(254448454);
            if (method == null) {
               Class type = (Class) ReflectionCache.loadClass(42 - (android.os.Process.myPid() >> 22),
                 (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2658,
                 (char) (24939 - (ViewConfiguration.getTouchSlop() >> 8)));
               byte[] names = ENCODED_NAMES;
               byte lengthSeed = (byte) (names[2] + 1);
               byte valueSeed = (byte) -names[2];
               Object[] decoded = new Object[1];
               decodeName(lengthSeed, valueSeed, (byte) (valueSeed - 1), decoded);
               method = type.getDeclaredMethod((String) decoded[0], String.class);
               ReflectionCache.methods.put(254448454, method);
            }

            ((Method) method).invoke(client, args);
            return;
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }

            throw e;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Resolves the IP address of the host in the URL
    * @return The address, or an empty string if it could not be resolved
    */

   private String[] resolveHost () {
      String address = "";
      host = "";
      String resolvedHost = Uri.parse(url).getHost();
      if (resolvedHost == null) {
         return new String[]{address};
      }
      host = resolvedHost;

      try {
         address = InetAddress.getByName(resolvedHost).getHostAddress();
      } catch (UnknownHostException e) {
         e.printStackTrace();
      }

      return new String[]{address};
   }

   @Override
   public final void onTimeout () {
      try {
         super.onTimeout();
         Reference reference = clientRef;
         Object client;
         if (reference != null) {
            client = reference.get();
         } else {
            client = null;
         }

         if (client != null) {
            String host = this.host;

            try {
               Object[] args = {host};
               Object method = ReflectionCache.methods.get(254448454);
               if (method == null) {
                  int first = View.MeasureSpec.getSize(0) + 42;
                  int second = TextUtils.getOffsetBefore("", 0) + 2658;
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  Class type = (Class) ReflectionCache.loadClass(first, second,
                    (char) (24940 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                  byte[] names = ENCODED_NAMES;
                  byte lengthSeed = (byte) (names[2] + 1);
                  byte valueSeed = (byte) -names[2];
                  Object[] decoded = new Object[1];
                  decodeName(lengthSeed, valueSeed, (byte) (valueSeed - 1), decoded);
                  method = type.getMethod((String) decoded[0], String.class);
                  ReflectionCache.methods.put(254448454, method);
               }

               ((Method) method).invoke(client, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }
         }

         try {
            Object[] args = {"Timeout to resolve the IP of engine host"};
            Object method = ReflectionCache.methods.get(-948820539);
            if (method == null) {
               method = ((Class) ReflectionCache.loadClass(42 - TextUtils.indexOf("", '0'),
                 (ViewConfiguration.getScrollDefaultDelay() >> 16) + 12327,
                 (char) (35812 - (ViewConfiguration.getTapTimeout() >> 16)))).getMethod("setX", String.class);
               ReflectionCache.methods.put(-948820539, method);
            }

            ((Method) method).invoke(null, args);
            return;
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
               throw cause;
            }

            throw e;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
      throw (T) thrown;
   }
}
