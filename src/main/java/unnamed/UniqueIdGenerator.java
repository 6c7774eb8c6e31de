/*
 * Returns a fresh random UUID string on every call.
 */
package unnamed;

import java.util.UUID;

/**
 * The id of one editing session, stored with each of its steps.
 */
public class UniqueIdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
