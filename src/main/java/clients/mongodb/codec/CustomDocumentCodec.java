/*
 * Converts storable objects to BSON through a plain Document. Encoding writes the object's
 * key-value map, and decoding reads a Document back and rebuilds the object reflectively with
 * DatabaseUtil.fromMap.
 */
package clients.mongodb.codec;

import definition.AbstractStorableObject;

import java.util.Objects;

import org.bson.BsonReader;
import org.bson.BsonWriter;
import org.bson.Document;
import org.bson.codecs.Codec;
import org.bson.codecs.DecoderContext;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.EncoderContext;

import util.DatabaseUtil;

/**
 * Stores an object as the document of its keys and values, and reads it back.
 */
public class CustomDocumentCodec<TYPE extends AbstractStorableObject> implements Codec<TYPE> {

    private static final DocumentCodec DOCUMENT_CODEC = new DocumentCodec();

    private Class<TYPE> objectClass;

    public CustomDocumentCodec(Class<TYPE> pObjectClass) {
        objectClass = pObjectClass;
    }

    @Override
    public void encode(BsonWriter pWriter, TYPE pObject, EncoderContext pContext) {
        Document document = new Document(pObject.asMap());
        // With nulls dropped, unset fields are absent from the stored document rather than stored
        // as null, and fromMap then leaves them untouched.
        document.values().removeIf(Objects::isNull);
        DOCUMENT_CODEC.encode(pWriter, document, pContext);
    }

    @Override
    public TYPE decode(BsonReader pReader, DecoderContext pContext) {
        return DatabaseUtil.fromMap(objectClass, DOCUMENT_CODEC.decode(pReader, pContext));
    }

    @Override
    public Class<TYPE> getEncoderClass() {
        return objectClass;
    }
}
