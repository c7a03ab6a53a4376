/*
 * Stand-in for the C6 common library: Base64 Java serialization of objects passed as request parameters (a DFC
 * session manager). Only DFC, java.lang and java.util classes may be read back.
 */
package com.emc.common.dctm.utils;

import com.seldevia.fc.common.DfException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import org.apache.commons.codec.binary.Base64;

public final class DfEncoderDecoderUtil {

    private static final String[] ALLOWED = {"com.seldevia.", "java.lang.", "java.util.", "["};

    private DfEncoderDecoderUtil() {
    }

    public static Object deserializeObjectFromString(String value) throws DfException {
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new FilteringInputStream(new ByteArrayInputStream(Base64.decodeBase64(value)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DfException("Cannot decode serialized object: " + e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            throw new DfException("Cannot decode serialized object: " + e.getMessage(), e);
        }
    }

    private static final class FilteringInputStream extends ObjectInputStream {
        FilteringInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            String name = desc.getName();
            for (String prefix : ALLOWED) {
                if (name.startsWith(prefix)) {
                    ClassLoader loader = Thread.currentThread().getContextClassLoader();
                    try {
                        return Class.forName(name, false, loader != null ? loader : getClass().getClassLoader());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            }
            throw new InvalidClassException(name, "class not allowed here");
        }
    }
}
