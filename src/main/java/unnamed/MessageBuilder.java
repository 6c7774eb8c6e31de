/*
 * Starts from MessageFactory's default instance. addOption calls copyOnWrite before adding the
 * option to instance and returns this for chaining.
 */
package unnamed;

public final class MessageBuilder extends BaseBuilder implements Builder {
    public MessageBuilder(BuilderOptions options) {
        super(MessageFactory.getDefaultInstance());
    }

    public final MessageBuilder addOption(Option option) {
        copyOnWrite();
        MessageFactory.addOption((MessageFactory) instance, option);
        return this;
    }
}
