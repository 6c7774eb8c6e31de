/*
 * Creates a javax.crypto.Mac for an algorithm name, from the given Provider when one is passed and
 * from the installed providers otherwise. Unsupported names throw NoSuchAlgorithmException.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Mac;

public final class MacFactory implements MacSource {

    @Override
    public final Object createMac(final String algorithm, final Provider provider) throws NoSuchAlgorithmException {
        return (null == provider) ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
    }
}
