/*
 * Supplies the MongoDB driver with codecs for stored objects. Any requested class assignable to
 * AbstractStorableObject gets a CustomDocumentCodec built for the one class given at construction,
 * and other classes get null.
 */
package clients.mongodb.codec;

import definition.AbstractStorableObject;

import org.bson.codecs.Codec;
import org.bson.codecs.configuration.CodecProvider;
import org.bson.codecs.configuration.CodecRegistry;

public class DocumentCodecProvider<TYPE extends AbstractStorableObject> implements CodecProvider {

    private Class<TYPE> objectClass;

    public DocumentCodecProvider(Class<TYPE> pObjectClass) {
        objectClass = pObjectClass;
    }
    
    @Override
    public <T> Codec<T> get(Class<T> pObjectClass, CodecRegistry registry) {
        // Every storable subclass receives a codec for objectClass rather than for pObjectClass,
        // so the returned codec is tied to the constructor's type; returning null lets the
        // registry consult its other providers.
        if (AbstractStorableObject.class.isAssignableFrom(pObjectClass))
            return (Codec<T>) new CustomDocumentCodec<TYPE>(objectClass);
        return null;
    }
}
