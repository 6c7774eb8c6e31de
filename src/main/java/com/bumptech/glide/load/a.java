/*
 * Asks a list of ImageHeaderParser objects, in order, for an orientation value or an ImageType
 * from one of three sources: a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each
 * public entry wraps its source in a g or h callback that reads through one parser and then
 * restores the source in a finally block, so the next parser starts from the same point. d and h
 * run those callbacks over the list and stop at the first answer that is not -1 or UNKNOWN.
 * Exceptions from any parser propagate and end the search.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.ArrayPool;
import unnamed.ByteBufferUtils;
import unnamed.RecycledBufferedStream;

public abstract class a {
   /**
    * For every parser a new FileInputStream is opened on the descriptor from rewinder.a() and
    * wrapped in a RecycledBufferedStream backed by arrayPool.
    */
   public static int a(List parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
      return d(
         parsers,
         new g() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
               // Starting from null lets the finally block skip release when construction itself
               // throws.
               RecycledBufferedStream stream = null;

               try {
                  stream = new RecycledBufferedStream(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                  int orientation = parser.c(stream, arrayPool);
                  return orientation;
               } finally {
                  if (stream != null) {
                     stream.release();
                  }

                  // rewinder.a() is called again in finally, whether the parser returned or threw,
                  // before the next parser runs.
                  rewinder.a();
               }
            }
         }
      );
   }

   /**
    * A null stream returns -1 without consulting any parser; a stream without mark support is
    * wrapped so the mark and reset below work.
    */
   public static int b(List parsers, InputStream stream, ArrayPool arrayPool) throws IOException {
      if (stream == null) {
         return -1;
      } else {
         InputStream bufferedStream = stream;
         if (!stream.markSupported()) {
            bufferedStream = new RecycledBufferedStream(stream, arrayPool);
         }

         // Mark the start so every parser can reset the stream after reading.
         bufferedStream.mark(5242880);
         // Per the InputStream.mark contract, the mark may be invalidated once more than 5242880
         // bytes are read past it.
         final InputStream markedStream = bufferedStream;
         final ArrayPool pool = arrayPool;
         return d(
            parsers,
            new g() {
               @Override
               public int a(ImageHeaderParser parser) throws IOException {
                  int orientation;
                  try {
                     orientation = parser.c(markedStream, pool);
                  } finally {
                     // Resetting in finally returns the stream to the mark even when the parser
                     // throws; the exception still propagates and stops the search.
                     markedStream.reset();
                  }

                  return orientation;
               }
            }
         );
      }
   }

   /**
    * A null buffer returns -1 at once; otherwise each parser reads the buffer through parser.d
    * with the pool.
    */
   public static int c(List parsers, final ByteBuffer buffer, final ArrayPool arrayPool) throws IOException {
      if (buffer == null) {
         return -1;
      } else {
         final ByteBuffer sourceBuffer = buffer;
         final ArrayPool pool = arrayPool;
         return d(
            parsers,
            new g() {
               @Override
               public int a(ImageHeaderParser parser) throws IOException {
                  int orientation;
                  try {
                     orientation = parser.d(sourceBuffer, pool);
                  } finally {
                     // The buffer is rewound after every parser, including one that throws.
                     ByteBufferUtils.rewind(sourceBuffer);
                  }

                  return orientation;
               }
            }
         );
      }
   }

   // Returns the first result other than -1, or -1 if no parser gives one.
   public static int d(List parsers, g reader) throws IOException {
      // Example: parsers [P1 returns -1, P2 returns 6, P3] give 6 and P3 is never asked; an empty
      // list gives -1.
      int size = parsers.size();

      for(int i = 0; i < size; ++i) {
         int result = reader.a((ImageHeaderParser)parsers.get(i));
         if (result != -1) {
            return result;
         }
      }

      return -1;
   }

   /**
    * Same per-parser open, release and rewinder.a() sequence as the orientation entry, asking
    * parser.b for the type.
    */
   public static ImageHeaderParser.ImageType e(List parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
      return h(
         parsers,
         new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
               RecycledBufferedStream stream = null;

               try {
                  stream = new RecycledBufferedStream(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                  ImageHeaderParser.ImageType type = parser.b(stream);
                  return type;
               } finally {
                  if (stream != null) {
                     stream.release();
                  }

                  rewinder.a();
               }
            }
         }
      );
   }

   /**
    * A null stream gives UNKNOWN; otherwise the stream is wrapped, marked and reset after each
    * parser just as in the orientation path.
    */
   public static ImageHeaderParser.ImageType f(List parsers, InputStream stream, ArrayPool arrayPool) throws IOException {
      if (stream == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         InputStream bufferedStream = stream;
         if (!stream.markSupported()) {
            bufferedStream = new RecycledBufferedStream(stream, arrayPool);
         }

         // Mark the start so every parser can reset the stream after reading.
         bufferedStream.mark(5242880);
         final InputStream markedStream = bufferedStream;
         return h(
            parsers,
            new h() {
               @Override
               public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                  ImageHeaderParser.ImageType type;
                  try {
                     type = parser.b(markedStream);
                  } finally {
                     markedStream.reset();
                  }

                  return type;
               }
            }
         );
      }
   }

   /**
    * Unlike the other entries this one takes no pool, since parser.a reads the type from the
    * buffer alone; the buffer is rewound after each parser.
    */
   public static ImageHeaderParser.ImageType g(List parsers, final ByteBuffer buffer) throws IOException {
      if (buffer == null) {
         return ImageHeaderParser.ImageType.UNKNOWN;
      } else {
         final ByteBuffer sourceBuffer = buffer;
         return h(
            parsers,
            new h() {
               @Override
               public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                  ImageHeaderParser.ImageType type;
                  try {
                     type = parser.a(sourceBuffer);
                  } finally {
                     ByteBufferUtils.rewind(sourceBuffer);
                  }

                  return type;
               }
            }
         );
      }
   }

   // Returns the first known type, or UNKNOWN if no parser recognizes the data.
   public static ImageHeaderParser.ImageType h(List parsers, h reader) throws IOException {
      int size = parsers.size();

      // Example: parsers returning [UNKNOWN, JPEG] give JPEG; an empty list, or one where every
      // parser returns UNKNOWN, gives UNKNOWN.
      for(int i = 0; i < size; ++i) {
         ImageHeaderParser.ImageType type = reader.a((ImageHeaderParser)parsers.get(i));
         if (type != ImageHeaderParser.ImageType.UNKNOWN) {
            return type;
         }
      }

      return ImageHeaderParser.ImageType.UNKNOWN;
   }

   /**
    * Per-parser callback for the type search, sharing its name with the method that drives it.
    */
   public interface h {
      ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
   }

   /**
    * Per-parser callback for the orientation search driven by d.
    */
   public interface g {
      int a(ImageHeaderParser parser) throws IOException;
   }
}
