/*
 * Registers the KMS envelope AEAD key type with the global registries. It registers the type's
 * serialization, a key creator for KmsEnvelopeParameters, a factory from KmsEnvelopeKey to
 * AeadPrimitive, and a legacy key manager for its type URL. The call throws when
 * FipsPolicy.isCompatible(1) is false.
 */
package unnamed;

import java.security.GeneralSecurityException;

public abstract class KmsEnvelopeRegistration {
    /**
     * Legacy manager for the type URL; it parses key protos with KmsEnvelopeKeyMessage's parser.
     */
    public static final LegacyKeyManager kmsEnvelopeKeyTemplate = LegacyKeyManagers.create("type.googleapis.com/google.crypto.tink.KmsEnvelopeAeadKey", AeadPrimitive.class,
            KeyMaterialType.SYMMETRIC, KmsEnvelopeKeyMessage.parser());
    /**
     * The cast means only KmsEnvelopeParameters are accepted, matching the class this creator is
     * registered under.
     */
    public static final KeyCreator kmsEnvelopeKeyManager = (parameters, id) -> KmsEnvelopeKey.create((KmsEnvelopeParameters) parameters, id);
    public static final PrimitiveFactory kmsEnvelopeRegistry = PrimitiveFactory.create(new KmsEnvelopeAeadFactory(), KmsEnvelopeKey.class, AeadPrimitive.class);

    public static void registerKmsEnvelopeAead(boolean enabled) throws GeneralSecurityException {
        // This check runs before any registry is touched, so a rejected call leaves every registry
        // unchanged.
        if (!FipsPolicy.isCompatible(1)) {
            throw new GeneralSecurityException("Registering KMS Envelope AEAD is not supported in FIPS mode");
        }
        SerializedBytes typeUrlBytes = KmsEnvelopeSerialization.TYPE_URL_BYTES;
        KmsEnvelopeSerialization.register(SerializationRegistry.globalInstance());
        KeyCreationRegistry.globalInstance().add(kmsEnvelopeKeyManager, KmsEnvelopeParameters.class);
        PrimitiveRegistry.globalInstance().register(kmsEnvelopeRegistry);
        KeyManagerRegistry.globalInstance().registerKeyManager(kmsEnvelopeKeyTemplate, enabled);
    }
}
