/*
 * Describes a media item as a key, payload, transform, policy and tag, assembled through the
 * Builder that create returns. encode applies the transform to the payload's data and casts the
 * result to bytes, so any transform that does not return a byte array fails with
 * ClassCastException.
 */
package unnamed;

public abstract class MediaSpec {

    public abstract static class Builder {
        public abstract MediaSpec build();
        public abstract Builder setKey(MediaKey key);
        public abstract Builder setPayload(MediaPayload payload);
        public abstract Builder setTransform(PayloadTransform transform);
        public abstract Builder setPolicy(MediaPolicy policy);
        public abstract Builder setTag(String tag);
    }

    public abstract MediaKey getKey();
    public abstract MediaPayload getPayload();
    public abstract PayloadTransform getTransform();
    public abstract MediaPolicy getPolicy();
    public abstract String getTag();

    public static Builder create() {
        Builder builder = new MediaSpecValue.Builder();
        return builder;
    }

    public byte[] encode() {
        return (byte[]) getTransform().apply(getPayload().getData());
    }
}
