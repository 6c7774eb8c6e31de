/*
 * Wraps a ConfigBuilder and forwards each with-call to the matching static setter on
 * ConfigBuilder, passing the wrapped builder. Every with-method returns this, so options can be
 * chained, and all of them land in the same builder.
 */
package unnamed;

public final class Configurer {
    public final ConfigBuilder target;

    public Configurer(final ConfigBuilder clientBuilder, final ConfigFactory clientFactory) {
        this.target = clientBuilder;
    }

    public final Configurer withListener(final Listener listener) {
        ConfigBuilder.setListener(this.target, listener);
        return this;
    }

    public final Configurer withRequest(final Callback2 interceptor) {
        ConfigBuilder.setRequest(this.target, interceptor);
        return this;
    }

    public final Configurer withHeaders(final Handler2 interceptor) {
        ConfigBuilder.setHeaders(this.target, interceptor);
        return this;
    }

    public final Configurer withTimeout(final TimeoutOption provider) {
        ConfigBuilder.setTimeout(this.target, provider);
        return this;
    }
}
