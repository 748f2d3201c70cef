package com.velvetec.internal;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ErrorMessages extends Task {

   private static int decryptState;
   private static int decryptIndex = 1;
   private static int branchIndex = 1;
   private static int branchState;
   private static int[] cipherKey = {};

   /**
    * Constructor for calling the super class
    * @param params The parameters passed on to the super class
    */

   public ErrorMessages (final TaskParams params) {
      super(params);
   }

   @Override
   protected final Element toElement (final Object data) {
      int next = branchIndex + 99;
      branchState = next % 128;
      int parity = next % 2;
      Element element = parse((ContextSnapshot) data);
      int nextAfter = branchIndex + 33;
      branchState = nextAfter % 128;
      int parityAfter = nextAfter % 2;
      return element;
   }

   @Override
   final Object collect (final Context context) {
      int next = branchState + 85;
      branchIndex = next % 128;
      int marker = next % 2 == 0 ? 34 : 74;
      final ContextSnapshot snapshot = resolveText(context);
      if (marker != 74) {
         try {
            ((Object) null).hashCode();
         } catch (Throwable e) {
            throw e;
         }
      }

      return snapshot;
   }

   /**
    * Decrypts the name of this task
    * @return The decrypted name
    */

   @Override
   protected final String getName () {
      int next = branchState + 19;
      branchIndex = next % 128;
      Object decoded;
      if ((next % 2 == 0 ? 1 : 0) != 0) {
         int[] encrypted = {};
         int length = 74 << ImageFormat.getBitsPerPixel(1);
         Object[] result = new Object[1];
         decrypt(encrypted, length, result);
         decoded = result[0];
      } else {
         int[] encrypted = {};
         int length = ImageFormat.getBitsPerPixel(0) + 13;
         Object[] result = new Object[1];
         decrypt(encrypted, length, result);
         decoded = result[0];
      }

      String name = ((String) decoded).intern();
      int nextAfter = branchState + 57;
      branchIndex = nextAfter % 128;
      if ((nextAfter % 2 == 0 ? 29 : 42) != 42) {
         try {
            ((Object) null).hashCode();
            return name;
         } catch (Throwable e) {
            throw e;
         }
      }

      return name;
   }

   private static ContextSnapshot resolveText (final Context context) {
      int next = branchIndex + 71;
      branchState = next % 128;
      int parity = next % 2;
      final ContextSnapshot snapshot = ContextSnapshot.fromContext(context);
      int nextAfter = branchState + 51;
      branchIndex = nextAfter % 128;
      if ((nextAfter % 2 == 0 ? 0 : 1) != 0) {
         return snapshot;
      }

      try {
         int trap = 90 / 0;
         return snapshot;
      } catch (Throwable e) {
         throw e;
      }
   }

   /**
    * Builds the XML element for the snapshot through a reflectively loaded builder
    * @param snapshot The collected data
    * @return The XML element
    */

   private static Element parse (final ContextSnapshot snapshot) {
      try {
         int next = branchState + 13;
         branchIndex = next % 128;
         Element element;
         if ((next % 2 == 0 ? 8 : 11) != 8) {
            final Document document = XmlDocuments.newDocument();

            try {
               Object[] args = new Object[2];
               args[1] = snapshot;
               args[0] = document;
               Object method = ReflectionCache.methods.get(275002171);
               if (method == null) {
                  method = ((Class) ReflectionCache.loadClass(39 - View.MeasureSpec.getSize(0),
                    (android.os.Process.myTid() >> 22) + 12981, (char) KeyEvent.normalizeMetaState(0)))
                    .getMethod("Api$AnyClient", Document.class, ContextSnapshot.class);
                  ReflectionCache.methods.put(275002171, method);
               }

               element = (Element) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }
         } else {
            final Document document = XmlDocuments.newDocument();

            try {
               Object[] args = new Object[2];
               args[1] = snapshot;
               args[0] = document;
               Object method = ReflectionCache.methods.get(275002171);
               if (method == null) {
                  float minVolume = AudioTrack.getMinVolume();
                  float scrollFriction = ViewConfiguration.getScrollFriction();
                  method = ((Class) ReflectionCache.loadClass(39 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                    (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 12980,
                    (char) KeyEvent.getDeadChar(0, 0)))
                    .getMethod("Api$AnyClient", Document.class, ContextSnapshot.class);
                  ReflectionCache.methods.put(275002171, method);
               }

               element = (Element) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if (cause != null) {
                  throw cause;
               }

               throw e;
            }

            try {
               ((Object) null).hashCode();
            } catch (Throwable e) {
               throw e;
            }
         }

         return element;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Decrypts packed characters with a 16-round Feistel cipher keyed by the unmasked cipher key
    */

   private static void decrypt (int[] encrypted, int length, Object[] result) {
      Data data = new Data();
      char[] block = new char[4];
      char[] chars = new char[encrypted.length * 2];
      int[] key = ErrorMessages.cipherKey;
      if (key != null) {
         int keyLength = key.length;
         int[] unmasked = new int[keyLength];
         int k = 0;
         while ((k < keyLength ? 1 : 0) == 1) {
            int next = decryptIndex + 39;
            decryptState = next % 128;
            if (next % 2 != 0) {
               unmasked[k] = (int) (key[k] & 0x4db77b37c695a286L);
               k <<= 1;
               continue;
            }

            unmasked[k] = (int) (key[k] ^ 0x4db77b37c695a286L);
            k++;
         }

         key = unmasked;
      }

      int roundKeyCount = key.length;
      int[] roundKeys = new int[roundKeyCount];
      int[] source = ErrorMessages.cipherKey;
      if (source != null) {
         int sourceLength = source.length;
         int[] unmaskedSource = new int[sourceLength];
         int k = 0;
         while ((k < sourceLength ? 62 : 76) == 62) {
            unmaskedSource[k] = (int) (source[k] ^ 0x4db77b37c695a286L);
            k++;
            int next = decryptState + 117;
            decryptIndex = next % 128;
            int parity = next % 2;
         }

         source = unmaskedSource;
      }

      System.arraycopy(source, 0, roundKeys, 0, roundKeyCount);
      data.index = 0;
      while (data.index < encrypted.length) {
         int next = decryptIndex + 59;
         decryptState = next % 128;
         int parity = next % 2;
         block[0] = (char) (encrypted[data.index] >> 16);
         block[1] = (char) encrypted[data.index];
         block[2] = (char) (encrypted[data.index + 1] >> 16);
         block[3] = (char) encrypted[data.index + 1];
         data.left = (block[0] << 16) + block[1];
         data.right = (block[2] << 16) + block[3];
         Data.swapKeys(roundKeys);
         for (int round = 0; round < 16; round++) {
            data.left ^= roundKeys[round];
            data.right = Data.roundFunction(data.left) ^ data.right;
            int swap = data.left;
            data.left = data.right;
            data.right = swap;
         }

         int swap = data.left;
         data.left = data.right;
         data.right = swap;
         data.right ^= roundKeys[16];
         data.left ^= roundKeys[17];
         int leftOut = data.left;
         int rightOut = data.right;
         block[0] = (char) (data.left >>> 16);
         block[1] = (char) data.left;
         block[2] = (char) (data.right >>> 16);
         block[3] = (char) data.right;
         Data.swapKeys(roundKeys);
         chars[data.index * 2] = block[0];
         chars[data.index * 2 + 1] = block[1];
         chars[data.index * 2 + 2] = block[2];
         chars[data.index * 2 + 3] = block[3];
         data.index += 2;
      }

      result[0] = new String(chars, 0, length);
   }

   private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
      throw (T) thrown;
   }
}
