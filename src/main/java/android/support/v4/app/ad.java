package android.support.v4.app;

import android.view.animation.Interpolator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The project's own small helpers that the optimiser left under this name: the sine interpolator,
 * reflective field lookups and the encoder/decoder pair of the ad server's JSON body.
 */
public final class ad {
    private ad() {
    }

    public static final class g {
        private g() {
        }

        public static final class a_2 {
            private a_2() {
            }

            /** Eases out along a quarter sine wave. */
            public static Interpolator h() {
                return new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        return (float) Math.sin(input * Math.PI / 2);
                    }
                };
            }

            /** Finds a field up the class chain of the instance and makes it accessible. */
            public static Field a(Object instance, String fieldName) throws NoSuchFieldException {
                for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                    try {
                        Field field = clazz.getDeclaredField(fieldName);
                        field.setAccessible(true);
                        return field;
                    } catch (NoSuchFieldException ex) {
                        // keep looking in the superclass
                    }
                }
                throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
            }

            /** Looks up a declared field of the named class and makes it accessible. */
            public static Field a(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException {
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            }

            /** Encodes a request body (gzip). */
            public static byte[] a(byte[] data) throws IOException {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                if (data != null) {
                    gzip.write(data);
                }
                gzip.close();
                return bos.toByteArray();
            }

            /** Decodes what {@link #a(byte[])} encoded. */
            public static byte[] b(byte[] data) throws IOException {
                GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = gzip.read(buf)) > 0) {
                    bos.write(buf, 0, len);
                }
                gzip.close();
                return bos.toByteArray();
            }
        }
    }
}
