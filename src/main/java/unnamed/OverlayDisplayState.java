/*
 * Immutable value that pairs a status code with a session token; equality, hashing and the text
 * form all depend on both.
 */
package unnamed;

public final class OverlayDisplayState extends DisplayStateBase {
    public final int statusCode;
    public final String sessionToken;

    public OverlayDisplayState(int sessionType, String sessionToken, OverlayStateTag tag) {
        this.statusCode = sessionType;
        this.sessionToken = sessionToken;
    }

    @Override
    public final int statusCode() {
        return statusCode;
    }

    @Override
    public final String sessionToken() {
        return sessionToken;
    }

    /**
     * Matches any DisplayStateBase with the same status code and token, read through the
     * accessors, so an instance of another subclass can compare equal. Two null tokens count as
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof DisplayStateBase) {
            DisplayStateBase other = (DisplayStateBase) obj;
            if (statusCode == other.statusCode()) {
                String str = sessionToken;
                if (str == null) {
                    if (other.sessionToken() == null) {
                        return true;
                    }
                } else if (str.equals(other.sessionToken())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i;
        // XORs the code with 1000003 and multiplies by 1000003 to spread it out, then XORs in the
        // token's hash, or 0 for a null token.
        int i2 = (statusCode ^ 1000003) * 1000003;
        String str = sessionToken;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        return i2 ^ i;
    }

    @Override
    public final String toString() {
        int i = statusCode;
        String str = sessionToken;
        StringBuilder sb = new StringBuilder();
        sb.append("OverlayDisplayState{statusCode=");
        sb.append(i);
        sb.append(", sessionToken=");
        sb.append(str);
        sb.append("}");
        return sb.toString();
    }
}
